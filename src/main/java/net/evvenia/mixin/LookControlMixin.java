/*
 * Slows how fast mobs turn their heads inside dilation zones. At the head of method_6231, the look
 * control's yaw and pitch limits are read and written through the generated accessors and
 * multiplied by the zone's slowdown factor before the rest of the method runs; at its return the
 * limits read at the head are put back, so the next tick scales them afresh.
 */
package net.evvenia.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1333;
import net.minecraft.class_1937;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1333.class)
public abstract class LookControlMixin {

    @Accessor("field_6361") public abstract class_1308 evvenia$getEntity();
    @Accessor("field_6359") public abstract float evvenia$getMaxYawChange();
    @Accessor("field_6359") public abstract void evvenia$setMaxYawChange(float yaw);
    @Accessor("field_6358") public abstract float evvenia$getMaxPitchChange();
    @Accessor("field_6358") public abstract void evvenia$setMaxPitchChange(float pitch);

    // The limits read at the head while they are scaled, NaN when this tick left them as they are.
    @Unique private float evvenia$unscaledYaw = Float.NaN;
    @Unique private float evvenia$unscaledPitch = Float.NaN;

    @Inject(method = "method_6231", at = @At("HEAD"))
    private void evvenia$slowMobHeadTurn(CallbackInfo ci) {
        class_1308 mob = evvenia$getEntity();
        if (mob != null) {
            class_1937 world = mob.method_73183();
            DilationZone zone = EvveniaManager.getAffectingZone(world, mob.method_73189());
            // Mobs outside any zone, or counted immune, keep their limits; factor 0.25 turns a yaw
            // limit of 10 into 2.5 for this call.
            if (zone != null && !EvveniaManager.isImmune(mob)) {
                float factor = (float) zone.getSlowdownFactor();
                evvenia$unscaledYaw = evvenia$getMaxYawChange();
                evvenia$unscaledPitch = evvenia$getMaxPitchChange();
                evvenia$setMaxYawChange(evvenia$getMaxYawChange() * factor);
                evvenia$setMaxPitchChange(evvenia$getMaxPitchChange() * factor);
            }
        }
    }

    @Inject(method = "method_6231", at = @At("RETURN"))
    private void evvenia$restoreMobHeadTurn(CallbackInfo ci) {
        if (!Float.isNaN(evvenia$unscaledYaw)) {
            evvenia$setMaxYawChange(evvenia$unscaledYaw);
            evvenia$setMaxPitchChange(evvenia$unscaledPitch);
            evvenia$unscaledYaw = Float.NaN;
        }
    }
}
