// Stand-in for Minecraft's class_364 (Element): the mouse callbacks of a GUI element.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) { return false; }
    default boolean method_25403(class_11909 click, double dx, double dy) { return false; }
    default boolean method_25406(class_11909 click) { return false; }
}
