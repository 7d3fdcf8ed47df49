// Stand-in for Minecraft's class_5603 (ModelTransform): a part's pivot (in model pixels),
// rotation (radians) and scale, as one value.
package net.minecraft;

public record class_5603(float x, float y, float z, float pitch, float yaw, float roll,
                         float xScale, float yScale, float zScale) {
    public static final class_5603 field_27701 = new class_5603(0, 0, 0, 0, 0, 0, 1, 1, 1);

    public class_5603(float x, float y, float z, float pitch, float yaw, float roll) {
        this(x, y, z, pitch, yaw, roll, 1, 1, 1);
    }

    /** Not in the game under this name: a pivot with no rotation. */
    public static class_5603 pivot(float x, float y, float z) {
        return new class_5603(x, y, z, 0, 0, 0);
    }
}
