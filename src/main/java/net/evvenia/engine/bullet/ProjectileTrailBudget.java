/*
 * Limits how often one projectile emits trail. At a dilated speed of 1 or more every call emits,
 * and below that a call emits only once at least 0.5 of distance has built up since the last
 * emission.
 */
package net.evvenia.engine.bullet;

import net.minecraft.class_243;

public final class ProjectileTrailBudget {
    private class_243 lastEmission;
    private class_243 motion = class_243.field_1353;

    public boolean begin(class_243 position, class_243 nativeMotion, double dilatedSpeed) {
        if (dilatedSpeed >= 1D) {
            lastEmission = null;
            motion = nativeMotion;
            return true;
        }
        // Under dilation, emit only once enough distance has accumulated.
        var travelled = lastEmission == null ? nativeMotion.method_1021(Math.max(0D, dilatedSpeed))
                : position.method_1020(lastEmission);
        double speed = travelled.method_1033();
        if (!Double.isFinite(speed) || speed < 0.5D) {
            if (lastEmission == null) {
                lastEmission = position;
            }
            return false;
        }
        lastEmission = position;
        // Long jumps are capped to a bounded interval.
        motion = speed > 2D ? travelled.method_1021(2D / speed) : travelled;
        return true;
    }

    public class_243 motion() {
        return motion;
    }
}
