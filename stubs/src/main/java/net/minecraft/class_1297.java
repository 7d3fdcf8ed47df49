// Stand-in for Minecraft's class_1297 (Entity): position, velocity, rotation, bounding box, the
// tick (baseTick, then movement in subclasses) and the plain flags the mod reads. The world is
// flat: nothing stands below y = class_1937.FLOOR_Y; a fluid block holds up what its collision
// shape says.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 implements class_5568, class_10599 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private final class_1299<?> type;
    private class_1937 world;
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean onGround;
    private double fallDistance;
    private boolean removed;
    private boolean noGravity;
    private boolean sprinting;
    private boolean sneaking;
    private boolean invisible;
    private class_4050 pose = class_4050.field_18076;
    private class_2561 customName;
    private boolean customNameVisible;
    private final Set<String> commandTags = new HashSet<>();
    private final class_2945 dataTracker = new class_2945();
    private final class_7422 trackedPosition = new class_7422();
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public float field_5982;
    public float field_6004;
    public boolean field_6007;
    public int field_6012;
    public boolean field_64356;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int method_5628() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    public class_1299<?> method_5864() { return type; }
    public class_1937 method_37908() { return world; }
    public class_1937 method_73183() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }

    /** Entity.tick: the base tick; movement comes from subclasses. */
    public void method_5773() {
        method_5670();
    }

    /**
     * Only the last position, rotation and age are recorded here; the game's base tick also
     * handles fire, fluids, portals and more.
     */
    public void method_5670() {
        field_6038 = pos.field_1352;
        field_5971 = pos.field_1351;
        field_5989 = pos.field_1350;
        field_5982 = yaw;
        field_6004 = pitch;
        field_6012++;
    }

    /** Moves by the given offset; the flat floor, or a fluid block whose collision shape is solid for
     *  this entity, stops a fall, and landing hands the distance fallen to handleFallDamage. */
    public void method_5784(class_1313 type, class_243 movement) {
        // Unlike the game, which collides with the shape of every nearby block, this stub stops
        // movement only at the flat floor or at a fluid block with a solid collision shape, so
        // walls never block horizontal motion.
        double y = pos.field_1351 + movement.field_1351;
        double floor = class_1937.FLOOR_Y;
        class_2338 feet = class_2338.method_49637(pos.field_1352 + movement.field_1352, y, pos.field_1350 + movement.field_1350);
        class_2680 state = world == null ? class_2680.AIR : world.method_8320(feet);
        if (state.block instanceof class_2404 fluid && !fluid.method_9549(state, world, feet, new class_3727(this)).method_1110()) {
            floor = feet.method_10264() + 1;
        }
        boolean landed = y <= floor && movement.field_1351 <= 0;
        if (landed) {
            y = floor;
            velocity = new class_243(velocity.field_1352, 0, velocity.field_1350);
            if (fallDistance > 0) method_5747(fallDistance, 1.0F, new class_1282("fall", null, null));
            fallDistance = 0;
        } else if (movement.field_1351 < 0) {
            fallDistance -= movement.field_1351;
        }
        onGround = landed;
        method_5814(pos.field_1352 + movement.field_1352, y, pos.field_1350 + movement.field_1350);
    }

    public double method_7490() { return 0.0; }
    public double method_56989() { return noGravity ? 0.0 : method_7490(); }
    public void method_56990() {
        double g = method_56989();
        if (g != 0.0) {
            velocity = velocity.method_1031(0, -g, 0);
        }
    }

    public class_243 method_19538() { return pos; }
    public class_243 method_73189() { return pos; }
    public double method_23317() { return pos.field_1352; }
    public double method_23318() { return pos.field_1351; }
    public double method_23321() { return pos.field_1350; }
    public int method_31477() { return class_3532.method_15357(pos.field_1352); }
    public int method_31479() { return class_3532.method_15357(pos.field_1350); }
    public class_2338 method_24515() { return class_2338.method_49638(pos); }
    public double method_23320() { return pos.field_1351 + getEyeHeight(); }
    public double method_23323(double fraction) { return pos.field_1351 + method_17682() * fraction; }
    public class_243 method_33571() { return new class_243(pos.field_1352, method_23320(), pos.field_1350); }
    public float getEyeHeight() { return method_17682() * 0.85f; }
    public class_243 method_30950(float delta) {
        return new class_243(field_6038 + (pos.field_1352 - field_6038) * delta, field_5971 + (pos.field_1351 - field_5971) * delta,
                field_5989 + (pos.field_1350 - field_5989) * delta);
    }

    public void method_5814(double x, double y, double z) { pos = new class_243(x, y, z); }
    public void method_23327(double x, double y, double z) { pos = new class_243(x, y, z); }
    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 v) { velocity = v; }
    public void method_18800(double x, double y, double z) { velocity = new class_243(x, y, z); }

    public float method_36454() { return yaw; }
    public float method_73188() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_61414(float delta) { return class_3532.method_16439(delta, field_6004, pitch); }
    public float method_61415(float delta) { return class_3532.method_17821(delta, field_5982, yaw); }
    public void method_5872(double dx, double dy) {
        pitch = class_3532.method_15363(pitch + (float) dy * 0.15f, -90.0f, 90.0f);
        yaw += (float) dx * 0.15f;
    }

    /** Vanilla's look vector from pitch and yaw in degrees. */
    public class_243 method_5828(float delta) { return rotationVector(method_61414(delta), method_61415(delta)); }
    public class_243 method_5720() { return rotationVector(pitch, yaw); }
    protected static class_243 rotationVector(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        double cp = Math.cos(p);
        return new class_243(Math.sin(y) * cp, -Math.sin(p), Math.cos(y) * cp);
    }

    public float method_17681() { return type == null ? 0.6f : type.width; }
    public float method_17682() { return type == null ? 1.8f : type.height; }
    /**
     * The pose is ignored, so sneaking or swimming never changes the size here, unlike the game's
     * players, which size themselves by pose.
     */
    public class_4048 method_18377(class_4050 pose) { return new class_4048(method_17681(), method_17682()); }
    public class_238 method_5829() {
        double w = method_17681() / 2.0;
        return new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w, pos.field_1352 + w, pos.field_1351 + method_17682(), pos.field_1350 + w);
    }

    public double method_5649(double x, double y, double z) { return pos.method_1028(x, y, z); }
    public double method_5707(class_243 p) { return pos.method_1025(p); }
    public double method_5858(class_1297 other) { return pos.method_1025(other.pos); }

    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_31481() { return removed; }
    public void method_31472() { method_5650(class_5529.field_26999); }
    /** remove(reason): out of its world; discard() removes with the reason DISCARDED. */
    public void method_5650(class_5529 reason) {
        removed = true;
        if (world != null) world.removeEntity(this);
    }
    /** Entity.RemovalReason, with only the reason discard() gives. */
    public enum class_5529 { field_26999 }
    public boolean method_5805() { return !removed; }
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_5767() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public class_4050 method_18376() { return pose; }
    public void method_18380(class_4050 pose) { this.pose = pose; }
    public boolean method_20232() { return pose == class_4050.field_18079; }
    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
    public Set<String> method_5752() { return commandTags; }
    public boolean method_5780(String tag) { return commandTags.add(tag); }
    public class_2945 method_5841() { return dataTracker; }
    public class_7422 method_43389() { return trackedPosition; }
    /**
     * Draws from the world's random, or from a fresh one when there is no world, where the game
     * gives each entity a random of its own.
     */
    public class_5819 method_59922() { return world != null ? world.field_9229 : class_5819.method_43047(); }
    public class_8109 method_48923() { return new class_8109(); }

    public boolean method_5681() { return false; }
    public boolean method_5771() { return false; }
    public boolean method_5799() { return false; }
    public boolean method_5777(class_6862<?> tag) { return false; }
    public boolean method_5765() { return false; }
    public boolean method_7325() { return false; }
    public boolean method_5863() { return !removed; }
    public boolean method_5732() { return true; }
    public boolean method_5722(class_1297 other) { return false; }
    public boolean method_5747(double fallDistance, float multiplier, class_1282 source) { return false; }
    /**
     * Plays nothing here, where the game plays the sound at the entity's position.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) { }

    /** Entity.damage: the base entity takes no damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) { return false; }
    public boolean method_64420(class_1282 source, float amount) {
        return world instanceof class_3218 server && method_64397(server, source, amount);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id + pos;
    }
}
