// Stand-in for Minecraft's class_1408 (EntityNavigation): walks straight toward an entity.
package net.minecraft;

public class class_1408 {
    private final class_1308 mob;
    private class_1297 goal;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    /**
     * Always returns true and walks in a straight line, while Minecraft searches for a path and
     * returns false when none is found.
     */
    public boolean method_6335(class_1297 entity, double speed) {
        this.goal = entity;
        this.speed = speed;
        return true;
    }

    public void method_6340() { goal = null; }
    public boolean method_6357() { return goal == null; }

    void tick() {
        if (goal == null) return;
        class_243 d = goal.method_19538().method_1020(mob.method_19538());
        if (d.method_37268() < 1.0) {
            goal = null;
            return;
        }
        class_243 step = new class_243(d.field_1352, 0, d.field_1350).method_1029().method_1021(mob.method_45325(class_5134.field_23719) * speed);
        mob.method_18799(mob.method_18798().method_1019(step));
    }
}
