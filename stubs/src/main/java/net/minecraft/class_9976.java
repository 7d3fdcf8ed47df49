// Stand-in for Minecraft's class_9976 (WeatherRendering): keeps the last precipitation time.
package net.minecraft;

public class class_9976 {
    private int lastTicks;
    private float lastTickDelta;
    private int calls;

    /** buildPrecipitationPieces(world, ticks, tickDelta, cameraPos, state). */
    public void method_62315(class_1937 world, int ticks, float tickDelta, class_243 cameraPos, class_12077 state) {
        lastTicks = ticks;
        lastTickDelta = tickDelta;
        if (state != null) {
            state.ticks = ticks;
            state.tickDelta = tickDelta;
        }
        calls++;
    }

    public int lastTicks() { return lastTicks; }
    public float lastTickDelta() { return lastTickDelta; }
    public int calls() { return calls; }
}
