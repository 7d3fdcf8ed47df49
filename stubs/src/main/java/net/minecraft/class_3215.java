// Stand-in for Minecraft's class_3215 (ServerChunkManager): sends an entity's packets to the
// players that track it (every other player in the world; the host's view distance is the world).
package net.minecraft;

public class class_3215 extends class_2802 {
    private final class_3218 world;

    public class_3215(class_3218 world) {
        this.world = world;
    }

    public void method_18754(class_1297 entity, class_2596<?> packet) {
        for (class_3222 player : world.method_18456()) {
            if (player != entity) player.field_13987.method_52391(packet, null);
        }
    }
}
