/*
 * Stateless math for effect timing: easing curves, frame-rate-independent smoothing, cycling
 * streak radii and a pulsing spine tint.
 */
package net.evvenia.client.render;

/** Pure presentation timing helpers for the Evvenia effects. */
public final class EvveniaVfx {
    private EvveniaVfx() {
    }

    /**
     * Clamps the position to [0, 1], then applies 3t² − 2t³; a value midway between from and to
     * gives 0.5.
     */
    public static float smoothstep(float from, float to, float value) {
        float t = Math.max(0, Math.min(1, (value - from) / (to - from)));
        return t * t * (3 - 2 * t);
    }

    /**
     * Exponential approach with the step clamped to [0, 0.1] s, so a long frame moves at most 1 −
     * e^−1.7 ≈ 82% of the way.
     */
    public static float approach(float value, float target, float seconds) {
        float dt = Math.max(0, Math.min(0.1f, seconds));
        return value + (target - value) * (1 - (float) Math.exp(-17f * dt));
    }

    /** Quasi-random but allocation-free distance, stepped by the golden ratio per index. */
    public static double streakRadius(int index, long millis) {
        // Millis wrap every 1,000,000 so the phase stays small. The fractional part yields radii
        // in [0.72, 1.32).
        double phase = (millis % 1_000_000L) * 0.00065 + index * 0.61803398875;
        return 0.72 + 0.6 * (phase - Math.floor(phase));
    }

    /** Dims the color while inactive and pulses it softly while active. */
    public static int spineColor(int color, boolean active, long millis) {
        // Gain is 0.4 when inactive, and swings between 0.6 and 1.0 when active, with a period of
        // about 1571 ms. Alpha is always forced opaque; for example, inactive 0xFF00FF88 gives
        // green 102.
        float gain = active ? 0.8f + 0.2f * (float) Math.sin(millis * 0.004) : 0.4f;
        return 0xFF000000
                | (((int) (((color >> 16) & 255) * gain)) << 16)
                | (((int) (((color >> 8) & 255) * gain)) << 8)
                | (int) ((color & 255) * gain);
    }
}
