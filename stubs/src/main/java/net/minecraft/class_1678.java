// Stand-in for Minecraft's class_1678 (ShulkerBulletEntity): flies straight toward its target.
package net.minecraft;

public class class_1678 extends class_1676 {
    private class_10583<class_1297> field_7626;

    public class_1678(class_1299<? extends class_1678> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) return;
        moveAndHit();
    }
}
