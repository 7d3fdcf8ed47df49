// Stand-in for Minecraft's class_1333 (LookControl): turns the mob's head and body to a target.
package net.minecraft;

public class class_1333 {
    public final class_1308 field_6361;
    public float field_6359;
    public float field_6358;
    private class_243 lookAt;

    public class_1333(class_1308 mob) {
        this.field_6361 = mob;
    }

    public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {
        this.lookAt = entity.method_33571();
        this.field_6359 = maxYaw;
        this.field_6358 = maxPitch;
    }

    /**
     * Sets the head and body yaw and the pitch in a single tick and never reads the stored turn
     * limits, unlike Minecraft, which turns the head by at most those limits per tick.
     */
    public void method_6231() {
        if (lookAt == null) return;
        class_243 d = lookAt.method_1020(field_6361.method_33571());
        float yaw = (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90.0f;
        float pitch = (float) -Math.toDegrees(Math.atan2(d.field_1351, d.method_37267()));
        field_6361.method_36456(yaw);
        field_6361.field_6241 = yaw;
        field_6361.method_36457(pitch);
        lookAt = null;
    }
}
