// Stand-in for Minecraft's class_3218 (ServerWorld): the server's world, its players and its
// entity tick.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() { return server; }
    @Override
    public class_3215 method_8398() { return chunkManager; }
    public class_3215 method_14178() { return chunkManager; }

    @Override
    public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (e instanceof class_3222 p) out.add(p);
        }
        return out;
    }

    private final java.util.Map<class_1297, class_3898.class_3208> trackers = new java.util.HashMap<>();

    /** Adds the entity and starts tracking it: the players get its spawn packets. */
    @Override
    public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        class_3898.class_3208 tracker = trackers.computeIfAbsent(entity, class_3898.class_3208::new);
        for (class_3222 p : method_18456()) {
            if (p != entity) tracker.entry.method_18757(p, packet -> p.field_13987.method_52391(packet, null));
        }
        return true;
    }

    /** One world tick: time, every entity's tick, then what the trackers send. */
    public void tick() {
        time++;
        for (class_1297 e : new ArrayList<>(entities)) {
            if (!e.method_31481()) e.method_5773();
        }
        trackers.keySet().removeIf(class_1297::method_31481);
        for (class_3898.class_3208 tracker : new ArrayList<>(trackers.values())) tracker.entry.method_18756();
    }

    public int method_65096(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesAdded += count;
        return count;
    }
}
