// Stand-in for Minecraft's class_1299 (EntityType): a factory with dimensions and tracking values;
// the vanilla types here are registered in the entity type registry under their ids.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1548> field_6046 = vanilla("creeper", class_1548::new, 0.6f, 1.7f);
    public static final class_1299<class_1642> field_6051 = vanilla("zombie", class_1642::new, 0.6f, 1.95f);
    public static final class_1299<class_1628> field_6079 = vanilla("spider", class_1628::new, 1.4f, 0.9f);
    public static final class_1299<class_1613> field_6137 = vanilla("skeleton", class_1613::new, 0.6f, 1.99f);
    public static final class_1299<class_1667> field_6122 = vanilla("arrow", class_1667::new, 0.5f, 0.5f);
    public static final class_1299<class_1439> field_6147 = vanilla("iron_golem", class_1439::new, 1.4f, 2.7f);
    public static final class_1299<class_1541> TNT = vanilla("tnt", class_1541::new, 0.98f, 0.98f);
    public static final class_1299<class_1677> FIREBALL = vanilla("fireball", class_1677::new, 1.0f, 1.0f);
    public static final class_1299<class_1671> FIREWORK_ROCKET = vanilla("firework_rocket", class_1671::new, 0.25f, 0.25f);
    public static final class_1299<class_1685> TRIDENT = vanilla("trident", class_1685::new, 0.5f, 0.5f);
    public static final class_1299<class_3222> PLAYER = register("player", new class_1299<>(null, 0.6f, 1.8f, 32, 2));
    public final class_4049<T> factory;
    public final float width;
    public final float height;
    private final int maxTrackDistance;
    private final int trackTickInterval;

    class_1299(class_4049<T> factory, float width, float height, int maxTrackDistance, int trackTickInterval) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxTrackDistance = maxTrackDistance;
        this.trackTickInterval = trackTickInterval;
    }

    /**
     * Every vanilla type here gets tracking range 8 and interval 3, whereas the game sets these
     * per type, for example 4 and 20 for arrows.
     */
    private static <T extends class_1297> class_1299<T> vanilla(String id, class_4049<T> factory, float width, float height) {
        return register(id, new class_1299<>(factory, width, height, 8, 3));
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), type);
    }

    public int method_18387() { return maxTrackDistance; }
    public int method_18388() { return trackTickInterval; }

    public T method_5883(class_1937 world) { return factory == null ? null : factory.create(this, world); }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6f;
        private float height = 1.8f;
        private int range = 5;
        private int interval = 3;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        /**
         * The spawn group is dropped, unlike the game's builder, which keeps it.
         */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) { return new class_1300<>(factory); }
        public class_1300<T> method_17687(float width, float height) { this.width = width; this.height = height; return this; }
        public class_1300<T> method_27299(int range) { this.range = range; return this; }
        public class_1300<T> method_27300(int interval) { this.interval = interval; return this; }
        /**
         * The key is ignored here; the game derives the type's names from it.
         */
        public class_1299<T> method_5905(class_5321<?> key) { return new class_1299<>(factory, width, height, range, interval); }
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
