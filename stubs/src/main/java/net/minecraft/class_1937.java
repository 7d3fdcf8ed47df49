// Stand-in for Minecraft's class_1937 (World): a flat world (solid below FLOOR_Y, plus blocks the
// host places, whose fluid it reports), its entities, time, random, raycasts through blocks, and
// counters for the sounds and particles asked of it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936, class_4538, class_1922, class_1941, class_1924, class_1945 {
    public static final double FLOOR_Y = 0.0;
    public final class_5819 field_9229 = class_5819.method_43047();
    public final boolean field_9236;
    protected final List<class_1297> entities = new ArrayList<>();
    protected final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_2784 border = new class_2784();
    public long time;
    public int soundsPlayed;
    public int particlesAdded;

    protected class_1937(boolean client) {
        this.field_9236 = client;
    }

    public boolean method_8608() { return field_9236; }
    public long method_8510() { return time; }
    public long method_75260() { return time; }
    /**
     * Always 0 whatever the delta, so no rain is ever reported; the game interpolates its rain
     * level.
     */
    public float method_8430(float delta) { return 0.0f; }
    public class_5321<class_1937> method_27983() {
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    }

    public List<class_1297> entityList() { return entities; }

    /**
     * Always returns true and keeps an entity at most once; the game can refuse a spawn and return
     * false.
     */
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) {
            if (e.method_5628() == id) return e;
        }
        return null;
    }

    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(entities)) {
            if (e != except && e.method_5829().method_994(box) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    public abstract List<? extends class_1657> method_18456();

    public class_1657 method_18470(UUID id) {
        for (class_1657 p : method_18456()) {
            if (p.method_5667().equals(id)) return p;
        }
        return null;
    }

    // --- blocks

    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
    }

    public class_2680 method_8320(class_2338 pos) {
        if (pos.method_10264() < FLOOR_Y) return class_2680.STONE;
        return blocks.getOrDefault(pos, class_2680.AIR);
    }

    public class_3610 method_8316(class_2338 pos) { return method_8320(pos).method_26227(); }

    public boolean method_8587(class_1297 entity, class_238 box) {
        return !method_20812(entity, box).iterator().hasNext();
    }

    /**
     * Gives one full cube for each non-air cell the box overlaps and ignores block shapes, so
     * fluids and partial blocks collide as whole cubes; the game uses each block's collision
     * shape.
     */
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_1323); x < Math.ceil(box.field_1320); x++) {
            for (int y = (int) Math.floor(box.field_1322); y < Math.ceil(box.field_1325); y++) {
                for (int z = (int) Math.floor(box.field_1321); z < Math.ceil(box.field_1324); z++) {
                    if (!method_8320(new class_2338(x, y, z)).method_26215()) out.add(class_259.method_1077());
                }
            }
        }
        return out;
    }

    /** Walks the segment in small steps and reports the first solid block entered. */
    public class_3965 method_17742(class_3959 context) {
        // Uses only the context's start and end and samples every 0.05 blocks, so any non-air
        // block, fluids included, stops the ray at a sample point rather than at the exact face
        // the game computes.
        class_243 d = context.end.method_1020(context.start);
        int steps = Math.max(1, (int) Math.ceil(d.method_1033() / 0.05));
        class_2338 last = class_2338.method_49638(context.start);
        for (int i = 1; i <= steps; i++) {
            class_243 p = context.start.method_1019(d.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(p);
            if (!pos.equals(last) && !method_8320(pos).method_26215()) {
                return new class_3965(p, faceEntered(last, pos), pos, false);
            }
            last = pos;
        }
        return new class_3965(context.end, class_2350.field_11036, class_2338.method_49638(context.end), true);
    }

    private static class_2350 faceEntered(class_2338 from, class_2338 to) {
        if (to.method_10264() < from.method_10264()) return class_2350.field_11036;
        if (to.method_10264() > from.method_10264()) return class_2350.field_11033;
        if (to.method_10263() < from.method_10263()) return class_2350.field_11034;
        if (to.method_10263() > from.method_10263()) return class_2350.field_11039;
        return to.method_10260() < from.method_10260() ? class_2350.field_11035 : class_2350.field_11043;
    }

    public class_2784 method_8621() { return border; }
    public class_2802 method_8398() { return null; }
    public net.minecraft.server.MinecraftServer method_8503() { return null; }

    // --- sounds and particles: counted, nothing is played or drawn

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) { particlesAdded++; }
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean distance) { soundsPlayed++; }
    public void method_43128(class_1297 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) { soundsPlayed++; }
    public void method_60511(class_1297 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch) { soundsPlayed++; }
}
