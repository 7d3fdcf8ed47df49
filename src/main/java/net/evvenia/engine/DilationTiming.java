/*
 * Stateless helpers that check world-tick cooldowns and clamp dilation factors into combat and
 * view rates.
 */
package net.evvenia.engine;

/**
 * Pure timing rules shared by dilation-scaled action costs.
 *
 * <p>Cooldowns count elapsed world ticks.</p>
 */
public final class DilationTiming {
    /** Default Evvenia parry cooldown measured in elapsed world ticks. */
    public static final int PARRY_COOLDOWN_TICKS = 12;

    /** Base interval between parry swings, in ticks. */
    public static final int PARRY_SWING_INTERVAL_TICKS = 2;

    private DilationTiming() {
    }

    /** Returns whether {@code now} is old enough to satisfy a world-tick cooldown. */
    public static boolean parryReady(long now, Long last) {
        return parryReady(now, last, PARRY_COOLDOWN_TICKS);
    }

    /** Returns whether {@code now} is old enough to satisfy a given world-tick cooldown. */
    public static boolean parryReady(long now, Long last, int cooldownTicks) {
        // A null last time, or a now earlier than last, counts as ready. Cooldowns below 1 are
        // raised to 1. Example: with cooldown 12 and last 100, the check passes from now 112.
        return last == null || now < last || now - last >= Math.max(1, cooldownTicks);
    }

    /**
     * Clamps the combat factor: 1.0 at full speed, floored at 0.15 so a maximum slowdown
     * stays playable.
     */
    public static double combatRate(double factor) {
        // Example: 0.05 becomes 0.15, and 1.4 becomes 1.0.
        return Math.max(0.15, Math.min(1.0, factor));
    }

    /**
     * Camera and view-model motion rate, sqrt-softened so extreme dilation does not make the
     * view uncomfortable to watch.
     */
    public static double turnRate(double factor) {
        // Example: 0.05 gives about 0.224, and any factor under 0.015 gives about 0.122.
        return Math.sqrt(Math.max(0.015, Math.min(1.0, factor)));
    }
}
