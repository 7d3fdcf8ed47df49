// Stand-in for Minecraft's class_8080 (LimbAnimator): the walk cycle of a living entity, its
// speed easing toward the movement each tick and its position advancing by the speed.
package net.minecraft;

public class class_8080 {
    /** prevSpeed */
    public float field_42109;
    /** speed */
    public float field_42110;
    /** pos */
    public float field_42111;
    /** scale */
    public float field_52449 = 1.0F;

    /** getSpeed(). */
    public float method_48566() { return field_42110; }

    /** setSpeed(speed). */
    public void method_48567(float speed) { field_42110 = speed; }

    /** getPos(). */
    public float method_48569() { return field_42111; }

    /** Not in the game under this name: one tick toward a target speed. */
    public void update(float targetSpeed, float multiplier, float scale) {
        field_42109 = field_42110;
        field_42110 += (targetSpeed - field_42110) * multiplier;
        field_42111 += field_42110;
        field_52449 = scale;
    }
}
