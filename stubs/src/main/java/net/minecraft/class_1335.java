// Stand-in for Minecraft's class_1335 (MoveControl): strafing relative to the mob's facing.
package net.minecraft;

public class class_1335 {
    private final class_1308 mob;
    private float forward;
    private float sideways;

    public class_1335(class_1308 mob) {
        this.mob = mob;
    }

    public void method_6243(float forward, float sideways) {
        this.forward = forward;
        this.sideways = sideways;
    }

    void tick() {
        mob.movementInput = new class_243(sideways, 0, forward);
        forward = 0;
        sideways = 0;
    }
}
