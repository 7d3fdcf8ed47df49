// Stand-in for Minecraft's class_1701 (TntMinecartEntity): a fuse that counts down once lit.
package net.minecraft;

public class class_1701 extends class_1297 {
    public int field_7751 = -1;

    public class_1701(class_1299<? extends class_1701> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_7751 > 0) field_7751--;
    }
}
