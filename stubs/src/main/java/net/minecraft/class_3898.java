// Stand-in for Minecraft's class_3898 (ServerChunkLoadingManager): the entity trackers of a world.
package net.minecraft;

public class class_3898 {
    /** EntityTracker: sends an entity's packets to the players that see it. */
    public static class class_3208 implements class_3231.class_12004 {
        private final class_1297 entity;
        public final class_3231 entry;

        public class_3208(class_1297 entity) {
            this.entity = entity;
            this.entry = new class_3231(entity, entity.method_5864() == null ? 3 : entity.method_5864().method_18388(), this);
        }

        @Override
        public void method_18730(class_2596<?> packet) {
            if (entity.method_37908() instanceof class_3218 world) world.method_14178().method_18754(entity, packet);
        }

        @Override
        public void method_18734(class_2596<?> packet) {
            method_18730(packet);
            if (entity instanceof class_3222 player) player.field_13987.method_52391(packet, null);
        }
    }
}
