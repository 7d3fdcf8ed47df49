// Stand-in for Minecraft's class_1335 (MoveControl): strafing relative to the mob's facing.
package net.minecraft;

public class class_1335 {
    private final class_1308 mob;
    private float forward;
    private float sideways;
    private boolean strafing;
    private boolean moved;

    public class_1335(class_1308 mob) {
        this.mob = mob;
    }

    public void method_6243(float forward, float sideways) {
        this.forward = forward;
        this.sideways = sideways;
        this.strafing = true;
    }

    /** A strafe asked for this tick becomes the mob's movement input; the next tick stops it. */
    void tick() {
        if (strafing) {
            mob.movementInput = new class_243(sideways, 0, forward);
            strafing = false;
            moved = true;
        } else if (moved) {
            mob.movementInput = class_243.field_1353;
            moved = false;
        }
    }
}
