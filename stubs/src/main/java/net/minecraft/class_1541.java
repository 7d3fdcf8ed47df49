// Stand-in for Minecraft's class_1541 (TntEntity): a fuse that counts down each tick.
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1299<? extends class_1541> type, class_1937 world) {
        super(type, world);
    }

    public int method_6969() { return fuse; }
    public void method_6967(int fuse) { this.fuse = fuse; }

    @Override
    public double method_7490() { return 0.04; }

    @Override
    public void method_5773() {
        super.method_5773();
        method_56990();
        method_5784(class_1313.field_6308, method_18798());
        method_18799(method_18798().method_1021(0.98));
        int f = method_6969() - 1;
        method_6967(f);
        // At zero fuse the entity is only discarded; Minecraft's TNT also explodes there.
        if (f <= 0) method_31472();
    }
}
