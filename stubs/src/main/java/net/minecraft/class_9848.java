// Stand-in for Minecraft's class_9848 (ColorHelper): packs ARGB colours.
package net.minecraft;

public class class_9848 {
    /** getArgb(alpha, red, green, blue). */
    public static int method_61324(int alpha, int red, int green, int blue) {
        return (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
    }
}
