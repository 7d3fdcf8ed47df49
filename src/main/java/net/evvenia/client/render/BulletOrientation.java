/*
 * Converts a bullet's velocity into model yaw and pitch in degrees, returning the caller's
 * fallback when the velocity gives no usable direction.
 */
package net.evvenia.client.render;

import net.minecraft.class_243;

/** Shared spherical-coordinate orientation guard for bullet renderers. */
public final class BulletOrientation {
    private BulletOrientation() {
    }

    private static boolean moving(final class_243 velocity) {
        // Non-finite or near-zero velocity counts as stationary.
        final double speed = velocity.method_1027();
        return Double.isFinite(speed) && speed > 1.0e-12;
    }

    public static float yaw(final class_243 velocity,
                            final float fallback) {
        // For example, velocity (1, 0, 0) gives 90 and (0, 0, 1) gives 0.
        if (!moving(velocity) || velocity.method_37268() <= 1.0e-12) return fallback;
        // atan2(east, south) makes the model's local +Z axis follow travel heading.
        return (float) Math.toDegrees(Math.atan2(velocity.field_1352,
                velocity.field_1350));
    }

    public static float pitch(final class_243 velocity,
                              final float fallback) {
        // Positive for upward travel; for example, a y component equal to method_37267() gives 45.
        return moving(velocity)
                ? (float) Math.toDegrees(Math.atan2(velocity.field_1351,
                velocity.method_37267())) : fallback;
    }
}
