// Stand-in for Minecraft's class_1945 (ModifiableWorld).
package net.minecraft;

public interface class_1945 {
    boolean method_8649(class_1297 entity);
}
