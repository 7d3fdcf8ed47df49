// Stand-in for Minecraft's class_1673 (LlamaSpitEntity): flies with drag and gravity.
package net.minecraft;

public class class_1673 extends class_1676 {
    public class_1673(class_1299<? extends class_1673> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public double method_7490() { return 0.06; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481() || moveAndHit()) return;
        method_18799(method_18798().method_1021(0.99));
        method_56990();
    }
}
