// Stand-in for Minecraft's class_9955 (CloudRenderer): keeps the last cloud time it was given.
package net.minecraft;

public class class_9955 {
    private long lastTicks;
    private float lastTickDelta;
    private int calls;

    /** renderClouds(color, mode, cloudHeight, cameraPos, ticks, tickDelta). */
    public void method_62168(int color, class_4063 mode, float cloudHeight, class_243 cameraPos, long ticks, float tickDelta) {
        lastTicks = ticks;
        lastTickDelta = tickDelta;
        calls++;
    }

    public long lastTicks() { return lastTicks; }
    public float lastTickDelta() { return lastTickDelta; }
    public int calls() { return calls; }
}
