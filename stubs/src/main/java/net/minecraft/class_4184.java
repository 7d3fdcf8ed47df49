// Stand-in for Minecraft's class_4184 (Camera): follows the client player's eyes and look (yaw,
// pitch) unless the host places it with set(...).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 implements class_11200.class_11297 {
    private class_243 fixedPos;
    private float fixedYaw;
    private float fixedPitch;

    /** Not in the game: places the camera (null position: follow the player again). */
    public void set(class_243 pos, float yaw, float pitch) {
        this.fixedPos = pos;
        this.fixedYaw = yaw;
        this.fixedPitch = pitch;
    }

    private class_1297 focused() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.field_1724;
    }

    /** getCameraPos(). */
    @Override
    public class_243 method_71156() {
        if (fixedPos != null) return fixedPos;
        class_1297 e = focused();
        return e == null ? class_243.field_1353 : e.method_33571();
    }

    /** Not in the game under this name: yaw in degrees. */
    public float yaw() {
        class_1297 e = fixedPos == null ? focused() : null;
        return e == null ? fixedYaw : e.method_36454();
    }

    /** Not in the game under this name: pitch in degrees. */
    public float pitch() {
        class_1297 e = fixedPos == null ? focused() : null;
        return e == null ? fixedPitch : e.method_36455();
    }

    /** getRotation(): the view turn for the yaw and pitch. */
    public Quaternionf method_23767() {
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw()),
                -(float) Math.toRadians(pitch()), 0.0F);
    }
}
