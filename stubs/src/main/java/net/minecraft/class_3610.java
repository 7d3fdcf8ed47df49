// Stand-in for Minecraft's class_3610 (FluidState): empty, or water (in the water tag).
package net.minecraft;

public class class_3610 {
    public static final class_3610 EMPTY = new class_3610();
    public static final class_3610 WATER = new class_3610();

    public boolean method_15767(class_6862<?> tag) { return this == WATER && tag == class_3486.field_15517; }
    public boolean method_15769() { return this == EMPTY; }
}
