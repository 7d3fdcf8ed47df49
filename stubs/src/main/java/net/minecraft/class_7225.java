// Stand-in for Minecraft's class_7225 (RegistryWrapper).
package net.minecraft;

public interface class_7225 {
    interface class_7226<T> {
        class_5321<? extends class_2378<T>> method_46765();
    }
}
