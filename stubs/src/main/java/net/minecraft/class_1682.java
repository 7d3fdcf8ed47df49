// Stand-in for Minecraft's class_1682 (ThrownEntity): flies with drag and gravity, hits what it meets.
package net.minecraft;

public abstract class class_1682 extends class_1676 {
    protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public double method_7490() { return 0.03; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481() || moveAndHit()) return;
        method_18799(method_18798().method_1021(0.99));
        method_56990();
    }
}
