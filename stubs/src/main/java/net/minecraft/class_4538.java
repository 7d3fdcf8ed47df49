// Stand-in for Minecraft's class_4538 (WorldView).
package net.minecraft;

public interface class_4538 {
    boolean method_8608();
}
