// Stand-in for Minecraft's class_7422 (TrackedPosition): the last position sent, in 1/4096 units.
package net.minecraft;

public class class_7422 {
    private class_243 base = class_243.field_1353;

    public void setPos(class_243 pos) {
        base = pos;
    }

    public class_243 method_43489(long x, long y, long z) {
        if (x == 0 && y == 0 && z == 0) return base;
        return new class_243(x == 0 ? base.field_1352 : x / 4096.0, y == 0 ? base.field_1351 : y / 4096.0, z == 0 ? base.field_1350 : z / 4096.0);
    }
}
