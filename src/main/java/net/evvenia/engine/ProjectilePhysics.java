/*
 * Stateless helpers that scale a projectile's per-tick step and gravity by a dilation factor.
 */
package net.evvenia.engine;

import net.minecraft.class_243;

/** Physics helpers for projectiles that must obey the sender's local timeline. */
public final class ProjectilePhysics {
    private ProjectilePhysics() {}

    /**
     * Sender ticks per real tick for a projectile of the given speed: at most {@code factor},
     * and lowered for fast projectiles so the distance covered per real tick stays within
     * max(0.04, 0.75 * factor). Returns 1 without slowdown or without speed.
     */
    public static double effectiveRatio(double speed, double factor) {
        if (factor >= 1.0D || speed <= 0.0D) return 1.0D;
        // Example at factor 0.05: speed 3 gives max(0.04, 0.0375) / 3 ≈ 0.0133, below the factor.
        // Speed 0.5 gives 0.08, so the factor 0.05 wins.
        return Math.min(factor, Math.max(0.04D, 0.75D * factor) / speed);
    }

    /** Expresses one sender-tick gravity impulse in real ticks so fall acceleration is preserved. */
    public static class_243 applyScaledGravity(class_243 velocity, double gravityPerTick, double factor) {
        // The factor is applied twice. Example: gravity 0.05 at factor 0.05 subtracts 0.000125 per
        // real tick.
        return velocity.method_1031(0.0D, -gravityPerTick * factor * factor, 0.0D);
    }
}
