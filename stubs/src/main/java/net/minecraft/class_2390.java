// Stand-in for Minecraft's class_2390 (DustParticleEffect): a dust particle of an RGB colour
// and a scale.
package net.minecraft;

public class class_2390 implements class_2394 {
    private final int color;
    private final float scale;

    public class_2390(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public class_2396<class_2390> type() { return class_2398.DUST; }

    public int color() { return color; }
    public float scale() { return scale; }

    @Override
    public String toString() { return String.format("minecraft:dust[#%06X, %.2f]", color & 0xFFFFFF, scale); }
}
