// Stand-in for Minecraft's class_1676 (ProjectileEntity): an owner, a launch, and the hits found
// along the path each tick (entities it can hit first, then blocks).
package net.minecraft;

public abstract class class_1676 extends class_1297 implements class_8046 {
    private class_1297 owner;
    public boolean field_23740;

    protected class_1676(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public class_1297 method_24921() { return owner; }

    @Override
    public void method_5773() {
        super.method_5773();
    }
    public void method_7432(class_1297 owner) { this.owner = owner; }

    /** Launches along (x, y, z) at the given speed; divergence is ignored (no random spread). */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        method_18799(new class_243(x, y, z).method_1029().method_1021(speed));
    }

    protected boolean method_26958(class_1297 entity) {
        return entity.method_5805() && entity.method_5863() && !(entity instanceof class_1676) && (entity != owner || field_23740);
    }

    /** Finds what the move from here by the velocity hits, and hands it on. */
    protected boolean moveAndHit() {
        class_243 from = method_19538();
        class_243 to = from.method_1019(method_18798());
        class_3965 block = method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (block.method_17783() != class_239.class_240.field_1333) to = block.method_17784();
        class_1297 hitEntity = null;
        double best = Double.MAX_VALUE;
        for (class_1297 e : method_37908().method_8333(this, method_5829().method_991(method_5829().method_997(to.method_1020(from))).method_1014(0.3), this::method_26958)) {
            java.util.Optional<class_243> p = e.method_5829().method_1014(0.3).method_992(from, to);
            if (p.isPresent() && p.get().method_1025(from) < best) {
                best = p.get().method_1025(from);
                hitEntity = e;
            }
        }
        if (owner != null && !method_5829().method_1014(1.0).method_994(owner.method_5829())) field_23740 = true;
        if (hitEntity != null) {
            method_7454(new class_3966(hitEntity));
            return true;
        }
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        if (block.method_17783() != class_239.class_240.field_1333) {
            method_24920(block);
            return true;
        }
        return false;
    }

    protected void method_7454(class_3966 hit) { }
    protected void method_24920(class_3965 hit) { }
}
