// Stand-in for Minecraft's class_5605 (Dilation): how far a cuboid grows on each axis.
package net.minecraft;

public class class_5605 {
    public static final class_5605 field_27715 = new class_5605(0.0F);

    private final float x;
    private final float y;
    private final float z;

    public class_5605(float radius) {
        this(radius, radius, radius);
    }

    public class_5605(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x() { return x; }
    public float y() { return y; }
    public float z() { return z; }
}
