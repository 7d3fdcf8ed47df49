// Stand-in for Minecraft's class_2378 (Registry): values by identifier, iterable in registration order.
package net.minecraft;

public interface class_2378<T> extends Iterable<T>, class_7225.class_7226<T> {
    class_2960 method_10221(T value);
    T method_10223(class_2960 id);
    class_6880<T> method_47983(T value);
    T add(class_2960 id, T value);

    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.add(id, value);
        return value;
    }

    static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        registry.add(key.method_29177(), value);
        return value;
    }
}
