// Stand-in for Minecraft's class_12077 (WeatherRenderState): what the weather pass draws.
package net.minecraft;

public class class_12077 {
    public int ticks;
    public float tickDelta;
}
