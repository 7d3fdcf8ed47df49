// Stand-in for Minecraft's class_3610 (FluidState): the world has no fluids, so always empty.
package net.minecraft;

public class class_3610 {
    public static final class_3610 EMPTY = new class_3610();

    public boolean method_15767(class_6862<?> tag) { return false; }
    public boolean method_15769() { return true; }
}
