// Stand-in for Minecraft's class_2784 (WorldBorder): vanilla's default size, centred at 0.
package net.minecraft;

public class class_2784 {
    private static final double HALF = 2.9999984E7;

    public boolean method_11966(class_238 box) {
        return box.field_1320 > -HALF && box.field_1323 < HALF && box.field_1324 > -HALF && box.field_1321 < HALF;
    }
}
