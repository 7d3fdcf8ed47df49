/*
 * Each instance keeps its own credit, so every fuse needs its own FuseClock.
 */
package net.evvenia.engine;

/**
 * Converts real ticks to a dilated fuse clock. Each real tick adds {@code factor} local-time
 * units and the fuse advances once a full unit has accumulated: at 0.05x it takes twenty real
 * ticks. Fractional credit persists between calls. Without slowdown every tick advances.
 */
public final class FuseClock {
    private double credit;

    public boolean advance(double factor) {
        if (!Double.isFinite(factor) || factor >= 1.0D) {
            // Dropping credit here stops a leftover fraction from carrying into a later slowdown.
            credit = 0.0D;
            return true;
        }
        credit += Math.max(0.0D, factor);
        // The 1e-9 tolerance lets twenty additions of 0.05 count as a full unit despite rounding
        // error.
        if (credit + 1.0E-9D < 1.0D) return false;
        credit = Math.max(0.0D, credit - 1.0D);
        return true;
    }
}
