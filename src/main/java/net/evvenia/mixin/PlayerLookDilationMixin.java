/*
 * Smooths and damps the local player's mouse look while slowed. Both the yaw and pitch deltas of
 * method_5872 pass through one helper. That helper keeps a class_3540 filter and a last-sample
 * time per axis. It scales each delta by DilationTiming.turnRate and filters it over real elapsed
 * time. When not slowed, deltas pass unchanged and the filters are reset.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_3540;
import net.evvenia.api.Services;
import net.evvenia.engine.DilationTiming;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1297.class)
public abstract class PlayerLookDilationMixin {
    /**
     * Allocated lazily on the first slowed sample; index 0 is yaw and index 1 is pitch, matching
     * the two hooks below.
     */
    @Unique private class_3540[] evvenia$lookFilters;
    @Unique private long[] evvenia$lookTimes;

    @Unique
    private double evvenia$smoothLook(int axis, double delta) {
        class_1297 self = (class_1297) (Object) this;
        // Other entities, and all entities off the method_8608 side, are not affected.
        if (!self.method_73183().method_8608() || !Services.PLATFORM.isClientPlayer(self)) return delta;
        double slow = Services.PLATFORM.getClientSlowdownFactor(self);
        if (slow >= 1.0) {
            // Resetting while unslowed means the next slowdown starts from rest instead of old
            // motion.
            if (evvenia$lookFilters != null) evvenia$lookFilters[axis].method_15428();
            return delta;
        }
        if (evvenia$lookFilters == null) {
            evvenia$lookFilters = new class_3540[] { new class_3540(), new class_3540() };
            evvenia$lookTimes = new long[2];
        }
        long now = System.nanoTime();
        long last = evvenia$lookTimes[axis];
        evvenia$lookTimes[axis] = now;
        // Elapsed real time is clamped to 0.001 to 0.05 seconds. The first sample assumes 1/60
        // second.
        double dt = last == 0L ? 1.0 / 60.0 : Math.max(0.001, Math.min(0.05, (now - last) / 1_000_000_000.0));
        // A pause of over 200 ms resets the filter so stale motion is not resumed.
        if (now - last > 200_000_000L) evvenia$lookFilters[axis].method_15428();
        // The scaled delta goes to method_15429 with 12 times the elapsed seconds; for a 16 ms
        // frame that is about 0.2.
        return evvenia$lookFilters[axis].method_15429(delta * DilationTiming.turnRate(slow), dt * 12.0);
    }

    /**
     * Ordinal 0 picks the first double argument of method_5872, which is routed to axis 0.
     */
    @ModifyVariable(method = "method_5872",
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double evvenia$heavyYaw(double delta) { return evvenia$smoothLook(0, delta); }

    /**
     * Ordinal 1 picks the second double argument, routed to axis 1.
     */
    @ModifyVariable(method = "method_5872",
            at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private double evvenia$heavyPitch(double delta) { return evvenia$smoothLook(1, delta); }
}
