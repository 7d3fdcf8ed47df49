// Stand-in for Minecraft's class_1308 (MobEntity): goals, target, a melee attack on a target within
// reach, and plain navigation, look and move controls (walk straight at a target; turn to face it).
package net.minecraft;

public abstract class class_1308 extends class_1309 implements class_8152 {
    public final class_1355 field_6201 = new class_1355();
    private class_1309 target;
    private boolean attacking;
    private boolean persistent;
    private int attackCooldown;
    private final class_1408 navigation = new class_1408(this);
    private final class_1333 lookControl = new class_1333(this);
    private final class_1335 moveControl = new class_1335(this);
    private final class_1413 visibilityCache = new class_1413(this);

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
        method_5959();
    }

    /** Registers the mob's goals; vanilla mobs add theirs here. */
    public void method_5959() {
    }

    @Override
    public void method_6023() {
        if (method_37908() instanceof class_3218 world) {
            field_6201.tick();
            meleeAttack(world);
            navigation.tick();
            method_5958(world);
            moveControl.tick();
            lookControl.method_6231();
        }
    }

    public void method_5958(class_3218 world) {
    }

    /** At the game's melee goal pace: a target within reach is swung at, then not again for 20 ticks. */
    private void meleeAttack(class_3218 world) {
        if (attackCooldown > 0) attackCooldown--;
        if (target != null && target.method_5805() && attackCooldown <= 0 && method_42150(target)) {
            attackCooldown = 20;
            method_6104(class_1268.field_5808);
            method_6121(world, target);
        }
    }

    @Override
    public void method_6031(float bodyRotation) {
        field_6283 = bodyRotation;
    }

    @Override
    public boolean method_6121(class_3218 world, class_1297 target) {
        method_6104(class_1268.field_5808);
        return super.method_6121(world, target);
    }

    public class_1309 method_5968() { return target; }
    public void method_5980(class_1309 target) { this.target = target; }
    public void method_19540(boolean attacking) { this.attacking = attacking; }
    public boolean isAttacking() { return attacking; }
    public void method_5971() { persistent = true; }
    public boolean isPersistent() { return persistent; }
    public class_1408 method_5942() { return navigation; }
    public class_1333 method_5988() { return lookControl; }
    public class_1335 method_5962() { return moveControl; }
    public class_1413 method_5985() { return visibilityCache; }
    public void method_7217(boolean baby) { }
    public boolean method_42150(class_1309 target) {
        return method_5829().method_1014(0.8).method_994(target.method_5829());
    }
}
