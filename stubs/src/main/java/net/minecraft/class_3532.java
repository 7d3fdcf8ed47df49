// Stand-in for Minecraft's class_3532 (MathHelper): the clamps, floor and lerps the mod calls.
package net.minecraft;

/**
 * Clamps, floors and interpolates; the angle lerp wraps its difference first, so 190 degrees
 * becomes -170.
 */
public class class_3532 {
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static int method_15357(double v) { return (int) Math.floor(v); }
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float method_16439(float t, float a, float b) { return a + t * (b - a); }
    public static float method_17821(float t, float a, float b) { return a + t * method_15393(b - a); }
    public static float method_15393(float deg) {
        float d = deg % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
}
