/*
 * Turns sparse, authoritative projectile positions into a smooth per-frame display position. Each
 * new sample starts a segment from the position last shown toward that sample, and each frame
 * blends along the segment by elapsed time. The three-argument position overload also adapts the
 * segment length to the measured sample spacing. Before the first sample, or after a segment ends,
 * it leads or coasts along the supplied per-tick velocity within a small cap. Both overloads read
 * and write the same from, to, lastTracked, started and hasSample fields.
 */
package net.evvenia.engine.bullet;

import net.minecraft.class_243;

/**
 * Smooths low-rate authoritative projectile samples across client frames.
 *
 * <p>The interpolation interval adapts to the observed spacing between samples, and the
 * previously displayed position is kept separate from the current target.
 */
public final class TrackedBulletPath {
    /**
     * One game tick in nanoseconds; converts elapsed time into the tick units of velocityPerTick.
     */
    private static final long TICK_NANOS = 50_000_000L;
    private static final long MAX_ADAPTIVE_INTERVAL = 1_000_000_000L;
    private static final double MAX_SNAP_DISTANCE_SQUARED = 4.0 * 4.0;
    /**
     * Upper bound, in blocks, on the lead before the first sample and on the coast after a segment
     * ends.
     */
    private static final double MAX_EXTRAPOLATION_DISTANCE = 0.55;

    private final class_243 start;
    /**
     * Fixed segment length, read only by the two-argument overload.
     */
    private final long interval;
    /**
     * Segment length for the three-argument overload; it starts at no less than one tick and then
     * follows the sample spacing.
     */
    private long effectiveInterval;
    private class_243 from;
    private class_243 to;
    private class_243 lastTracked;
    private class_243 lastDisplayed;
    private class_243 direction;
    private long started;
    private long lastSampleAt;
    private boolean initialized;
    private boolean hasSample;

    /**
     * Until a sample arrives, from, to and the displayed position all sit at start. lastTracked is
     * set to trackedAtStart so that value is not taken as a new sample. An interval of 0 becomes 1
     * ns, and an interval of 10 ms gives an effectiveInterval of 50 ms.
     */
    public TrackedBulletPath(class_243 start, class_243 trackedAtStart, long interval) {
        this.start = start;
        this.lastDisplayed = start;
        this.to = start;
        this.from = start;
        this.lastTracked = trackedAtStart;
        this.interval = Math.max(1L, interval);
        this.effectiveInterval = Math.max(TICK_NANOS, this.interval);
    }

    public class_243 start() {
        return start;
    }

    public class_243 currentPosition() {
        return lastDisplayed;
    }

    /** Interpolates over the fixed interval and reconciles immediately from an authoritative sample. */
    public class_243 position(class_243 tracked, long now) {
        // started stays 0 until the first sample, so progress clamps to 1 before then; with from
        // and to both at start, the result is still start.
        double progress = Math.max(0.0, Math.min(1.0, (now - started) / (double) interval));
        class_243 displayed = from.method_35590(to, progress);
        // A new sample restarts the segment from the frame just computed, so the returned value
        // never jumps; the sample only shows from the next call on. This overload never sets
        // lastSampleAt, so it feeds no spacing into effectiveInterval.
        if (!tracked.equals(lastTracked) && Double.isFinite(tracked.method_1027())) {
            direction = tracked.method_1020(lastTracked).method_1029();
            from = displayed;
            lastTracked = tracked;
            to = tracked;
            started = now;
            hasSample = true;
        }
        lastDisplayed = displayed;
        return displayed;
    }

    public class_243 position(class_243 tracked, class_243 velocityPerTick, long now) {
        // The first call anchors started, so the pre-sample lead counts time from here.
        if (!initialized) {
            started = now;
            initialized = true;
        }

        class_243 safeVelocity = velocityPerTick == null || !Double.isFinite(velocityPerTick.method_1027())
            ? class_243.field_1353
            : velocityPerTick;
        // Computed from the old segment before any new sample is applied, so this frame stays
        // continuous with the previous one.
        class_243 displayed = computeDisplayed(safeVelocity, now);

        if (tracked != null && Double.isFinite(tracked.method_1027()) && !tracked.equals(lastTracked)) {
            class_243 delta = tracked.method_1020(lastTracked);
            // A near-zero step keeps the previous direction.
            if (delta.method_1027() > 1.0e-10) {
                direction = delta.method_1029();
            }
            // Spacing is only measured between two samples taken by this overload, and a clock
            // that has not moved forward is ignored. Each gap is clamped to 50 ms..1 s and then
            // averaged in. Example: effectiveInterval 50 ms with samples 150 ms apart gives (50 +
            // 150) / 2 = 100 ms, and a further 150 ms gap gives 125 ms.
            if (hasSample && lastSampleAt > 0L && now > lastSampleAt) {
                long observed = Math.max(TICK_NANOS, Math.min(MAX_ADAPTIVE_INTERVAL, now - lastSampleAt));
                effectiveInterval = (effectiveInterval + observed) / 2L;
            }
            // Continue from the displayed position unless it lags too far behind the new sample.
            from = displayed.method_1025(tracked) > MAX_SNAP_DISTANCE_SQUARED ? tracked : displayed;
            lastTracked = tracked;
            to = tracked;
            started = now;
            lastSampleAt = now;
            hasSample = true;
        }
        lastDisplayed = displayed;
        return displayed;
    }

    private class_243 computeDisplayed(class_243 velocityPerTick, long now) {
        long elapsed = Math.max(0L, now - started);
        if (!hasSample) {
            // Before the first sample, a near-zero velocity holds the display at start.
            if (velocityPerTick.method_1027() < 1.0e-10) {
                return start;
            }
            // The lead grows with elapsed ticks, is capped at the effective interval in ticks and
            // at 3, then is scaled by 0.65. Example: 50 ms caps it at 1 tick, so at most 0.65
            // ticks; a velocity of 2 blocks per tick gives 1.3 blocks, trimmed to 0.55.
            double maxLeadTicks = Math.min(effectiveInterval / (double) TICK_NANOS, 3.0);
            double leadTicks = Math.min(elapsed / (double) TICK_NANOS, maxLeadTicks) * 0.65;
            class_243 offset = velocityPerTick.method_1021(leadTicks);
            double len = offset.method_1033();
            if (len > MAX_EXTRAPOLATION_DISTANCE) {
                offset = offset.method_1021(MAX_EXTRAPOLATION_DISTANCE / len);
            }
            return start.method_1019(offset);
        }

        // elapsed is never negative, so progress starts at 0, and exactly 1 still lands on to.
        double progress = elapsed / (double) effectiveInterval;
        if (progress <= 1.0) {
            return from.method_35590(to, progress);
        }

        if (velocityPerTick.method_1027() < 1.0e-10) {
            return to;
        }
        // Past the segment end, the path coasts by half the overshoot in ticks, limited like the
        // lead. Example: effectiveInterval 100 ms (2 ticks) and elapsed 250 ms give min(3, 2) *
        // 0.5 = 1 tick; at 0.3 blocks per tick that is 0.3 blocks, under the 0.55 cap.
        double overshootTicks =
            Math.min((elapsed - effectiveInterval) / (double) TICK_NANOS, Math.min(effectiveInterval / (double) TICK_NANOS, 3.0)) * 0.5;
        class_243 coast = velocityPerTick.method_1021(overshootTicks);
        double len = coast.method_1033();
        if (len > MAX_EXTRAPOLATION_DISTANCE) {
            coast = coast.method_1021(MAX_EXTRAPOLATION_DISTANCE / len);
        }
        return to.method_1019(coast);
    }

    public class_243 direction(class_243 fallback) {
        // Falls back when no direction has been recorded or the stored one is near zero length; a
        // normalized direction passes the 0.5 squared-length test.
        return direction == null || direction.method_1027() < 0.5 ? fallback : direction;
    }
}
