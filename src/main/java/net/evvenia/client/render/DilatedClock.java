/*
 * Keeps a clock that moves by the source's forward steps times a factor clamped to [0, 1]. The
 * first call, a call after reset, or a backwards source time resyncs it to the source.
 */
package net.evvenia.client.render;

/** Advances a clock by the source time's progress scaled by a clamped factor. */
public final class DilatedClock {
    private double source = Double.NaN;
    private double dilated;

    public double advance(final double sourceTime, final double factor) {
        if (Double.isNaN(source) || sourceTime < source) {
            source = sourceTime;
            dilated = sourceTime;
        } else {
            // For example, source 10 and then 12 with factor 0.5 returns 10, then 11; a factor of
            // 2 counts as 1.
            dilated += (sourceTime - source) * Math.max(0.0, Math.min(1.0, factor));
            source = sourceTime;
        }
        return dilated;
    }

    public void reset() {
        source = Double.NaN;
    }
}
