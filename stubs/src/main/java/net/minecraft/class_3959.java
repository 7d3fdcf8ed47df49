// Stand-in for Minecraft's class_3959 (RaycastContext): a segment to clip against blocks.
package net.minecraft;

public class class_3959 {
    public final class_243 start;
    public final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shape, class_3959.class_242 fluid, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    public enum class_242 {
        field_1348, field_1347, field_1345
    }

    public enum class_3960 {
        field_17558, field_17559, field_17560
    }
}
