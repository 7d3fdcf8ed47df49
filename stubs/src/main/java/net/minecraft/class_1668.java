// Stand-in for Minecraft's class_1668 (ExplosiveProjectileEntity): a fireball-like projectile
// that accelerates along its heading (applyDrag) with no gravity.
package net.minecraft;

public abstract class class_1668 extends class_1676 {
    public double field_51893 = 0.1;

    protected class_1668(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481() || moveAndHit()) return;
        method_63671();
    }

    /** applyDrag: push along the heading by the acceleration power, then drag. */
    public void method_63671() {
        class_243 v = method_18798();
        method_18799(v.method_1019(v.method_1029().method_1021(this.field_51893)).method_1021(0.95));
    }
}
