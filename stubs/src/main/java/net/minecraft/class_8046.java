// Stand-in for Minecraft's class_8046 (Ownable).
package net.minecraft;

public interface class_8046 {
    class_1297 method_24921();
}
