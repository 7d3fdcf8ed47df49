/*
 * Holds one static activation at a time. start arms five rings and a pending timer, and the first
 * elapsed query outside a cutscene latches that moment as time zero. pulseAlpha, bubbleProgress
 * and tick poll that state, while bubbleRadius, sweepRadius and circleHalfWidth are pure curves.
 * bubbleProgress clears everything once the bubble duration passes.
 */
package net.evvenia.client.render;

import net.minecraft.class_243;

/**
 * Client-only transient state for the Evvenia activation shockwave.
 *
 * <p>These deterministic lifecycle calculations hold no Minecraft handles
 * besides the bubble center.</p>
 */
public final class ActivationShockwave {
    /** World-space bubble radius reached at progress 1.0. */
    public static final double BUBBLE_MAX_RADIUS = 560.0;
    /** The sphere expands quickly and fades over exactly 0.35 s. */
    public static final long BUBBLE_DURATION_MS = 350L;

    private static int ringsRemaining;
    private static long activationStartedAt = -1L;
    private static boolean activationPending;
    private static class_243 bubbleCenter;

    private ActivationShockwave() {
    }

    public static void start() {
        start(null);
    }

    public static void start(final class_243 center) {
        ringsRemaining = 5;
        activationStartedAt = -1L;
        activationPending = true;
        bubbleCenter = center;
    }

    /** Returns the ring index, or -1 when no ring is due. */
    public static int tick(final boolean cutscenePlaying) {
        // Returns 0, 1, 2, 3, 4 on successive calls after start, then -1; cutscene ticks pause the
        // countdown without using a ring.
        if (ringsRemaining == 0 || cutscenePlaying) return -1;
        return 5 - ringsRemaining--;
    }

    public static void reset() {
        ringsRemaining = 0;
        activationStartedAt = -1L;
        activationPending = false;
        bubbleCenter = null;
    }

    public static int pulseAlpha(final long now,
                                 final boolean cutscenePlaying) {
        final long elapsed = elapsed(now, cutscenePlaying);
        if (elapsed < 0L || elapsed >= 250L) return 0;
        // For example, 125 ms gives 14.
        return (int) (28.0 * (1.0 - elapsed / 250.0));
    }

    public static float bubbleProgress(final long now,
                                       final boolean cutscenePlaying) {
        final long elapsed = elapsed(now, cutscenePlaying);
        if (elapsed < 0L) return -1f;
        if (elapsed >= BUBBLE_DURATION_MS) {
            // Expiry also clears remaining rings and the center, so unused rings never fire.
            reset();
            return -1f;
        }
        return elapsed / (float) BUBBLE_DURATION_MS;
    }

    /**
     * Smooth quasi-ballistic expansion reaching the configured radius exactly
     * at progress 1.0.
     */
    public static double bubbleRadius(final float progress) {
        final double t = Math.max(0f, Math.min(1f, progress));
        // Grows slowly, then fast. For example, t 0.5 gives 280 / 10.5 ≈ 26.7, t 0.9 gives 504 /
        // 2.9 ≈ 173.8, and t 1 gives 560.
        return BUBBLE_MAX_RADIUS * t / (20.0 - 19.0 * t);
    }

    /** Reaches {@code halfDiagonal} exactly at progress 1.0 on every line. */
    public static double sweepRadius(final double halfDiagonal,
                                     final float progress) {
        final double t = Math.max(0.0, Math.min(1.0, progress));
        // Cubic ease-out; for example, t 0.5 gives 0.875 of halfDiagonal.
        final double eased = 1.0 - Math.pow(1.0 - t, 3.0);
        return Math.max(0.0, halfDiagonal) * eased;
    }

    /** Chord half-width of a horizontal circle at a vertical scanline offset. */
    public static double circleHalfWidth(final double radius,
                                         final double verticalOffset) {
        // For example, radius 5 at offset 3 gives 4; offsets beyond the radius give 0.
        return radius <= 0.0 ? 0.0 : Math.sqrt(Math.max(0.0,
                radius * radius - verticalOffset * verticalOffset));
    }

    public static class_243 bubbleCenter() {
        return bubbleCenter;
    }

    private static long elapsed(final long now,
                                final boolean cutscenePlaying) {
        // Returning before the latch defers time zero until the first query after the cutscene
        // ends.
        if (cutscenePlaying) return -1L;
        if (activationPending) {
            activationStartedAt = now;
            activationPending = false;
        }
        return activationStartedAt < 0L ? -1L : now - activationStartedAt;
    }
}
