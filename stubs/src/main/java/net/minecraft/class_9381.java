// Stand-in for Minecraft's class_9381 (EntityEffectParticleEffect): a particle of a type with an
// ARGB colour.
package net.minecraft;

public class class_9381 implements class_2394 {
    private final class_2396<class_9381> type;
    private final int color;

    private class_9381(class_2396<class_9381> type, int color) {
        this.type = type;
        this.color = color;
    }

    /** create(type, argb). */
    public static class_9381 method_58256(class_2396<class_9381> type, int color) {
        return new class_9381(type, color);
    }

    @Override
    public class_2396<class_9381> type() { return type; }

    public int color() { return color; }

    @Override
    public String toString() { return String.format("%s[#%08X]", type, color); }
}
