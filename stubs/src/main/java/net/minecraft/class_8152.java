// Stand-in for Minecraft's class_8152 (Targeter).
package net.minecraft;

public interface class_8152 {
    class_1309 method_5968();
}
