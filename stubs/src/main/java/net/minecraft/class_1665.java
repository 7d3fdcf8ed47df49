// Stand-in for Minecraft's class_1665 (PersistentProjectileEntity): an arrow-like projectile that
// flies with gravity and drag, damages what it hits and sticks in blocks.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    private double damage = 2.0;
    private boolean inGround;
    private boolean noClip;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 weapon) {
        this(type, world);
        method_7432(owner);
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }

    @Override
    public double method_7490() { return 0.05; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (inGround || method_31481()) return;
        if (!moveAndHit()) {
            method_18799(method_18798().method_1021(0.99));
            method_56990();
        }
    }

    /**
     * Each entity hit discards the arrow, with no piercing, critical bonus or bounce-back as in
     * Minecraft.
     */
    @Override
    protected void method_7454(class_3966 hit) {
        if (method_37908() instanceof class_3218 world) {
            float amount = (float) Math.ceil(method_18798().method_1033() * damage);
            hit.method_17782().method_64397(world, method_48923().method_48803(this, method_24921()), amount);
        }
        method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        inGround = true;
        method_18799(class_243.field_1353);
    }

    public void method_7438(double damage) { this.damage = damage; }
    public double getDamage() { return damage; }
    /**
     * The flag is stored but never read, so a no-clip arrow still sticks in blocks here, unlike
     * Minecraft.
     */
    public void method_7433(boolean noClip) { this.noClip = noClip; }
    public boolean method_65059() { return inGround; }
    protected class_1799 method_57314() { return new class_1799(class_1802.field_8107); }
}
