// Stand-in for Minecraft's class_6862 (TagKey): a registry and a tag id. Item tags are read from
// data/<namespace>/tags/item/<path>.json on the class path, as a data pack would supply them.
package net.minecraft;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }
}
