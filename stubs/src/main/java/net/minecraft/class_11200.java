// Stand-in for Minecraft's class_11200 (TrackedWaypoint): only its camera-position interface.
package net.minecraft;

public class class_11200 {
    /** Something with a camera position (the Camera implements it). */
    public static interface class_11297 {
        /** getCameraPos(). */
        class_243 method_71156();
    }
}
