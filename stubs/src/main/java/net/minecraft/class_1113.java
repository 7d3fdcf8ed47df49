// Stand-in for Minecraft's class_1113 (SoundInstance): a sound to play, by id and category.
package net.minecraft;

public interface class_1113 {
    /** getCategory(). */
    class_3419 method_4774();

    /** getId(). */
    class_2960 method_4775();

    /** Not in the game under this name: the pitch asked for. */
    default float pitch() { return 1.0F; }

    /** Not in the game under this name: the volume asked for. */
    default float volume() { return 1.0F; }

    /** Not in the game: a plain sound instance. */
    static class_1113 of(class_2960 id, class_3419 category, float volume, float pitch) {
        return new class_1113() {
            public class_3419 method_4774() { return category; }
            public class_2960 method_4775() { return id; }
            public float pitch() { return pitch; }
            public float volume() { return volume; }
            public String toString() { return id + " (" + category + ", pitch " + pitch + ")"; }
        };
    }
}
