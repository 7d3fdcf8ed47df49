// Stand-in for Minecraft's class_1548 (CreeperEntity): a fuse that counts up while ignited; a target
// within its reach ignites it, and a full fuse ends it (the explosion is left out).
package net.minecraft;

public class class_1548 extends class_1588 {
    public int field_7227;
    private int fuseSpeed = -1;

    public class_1548(class_1299<? extends class_1548> type, class_1937 world) {
        super(type, world);
    }

    public int method_7007() { return fuseSpeed; }
    public void method_7005(int speed) { fuseSpeed = speed; }

    @Override
    public void method_5773() {
        if (method_5805()) {
            field_7227 = Math.max(0, field_7227 + method_7007());
            if (field_7227 >= 30) method_31472();
        }
        super.method_5773();
    }

    /** A creeper's attack does no harm: it swells instead. */
    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        method_7005(1);
        return true;
    }
}
