/*
 * Multiplies the FOV returned by method_3196 by the client Evvenia multiplier as the method
 * returns. Multipliers within 0.001 of 1.0 leave the value untouched; for example, FOV 70 with a
 * multiplier of 1.2 returns 84.
 */
package net.evvenia.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.evvenia.client.EvveniaClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the rendered FOV by {@link EvveniaClient#getFovMultiplier()}.
 *
 * <p>The return value is read as a {@code Number} and patched as a {@code Float}
 * or a {@code Double}, whichever comes back.</p>
 */
@Mixin(class_757.class)
public abstract class EvveniaFovMixin {

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void evvenia$applyDynamicFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Number> cir) {
        float mult = EvveniaClient.getFovMultiplier();
        if (Math.abs(mult - 1.0f) <= 0.001f) return;
        Number fov = cir.getReturnValue();
        if (fov instanceof Float value) {
            cir.setReturnValue(value * mult);
        } else {
            // Any result that is not a Float is widened to double before scaling.
            cir.setReturnValue(fov.doubleValue() * mult);
        }
    }
}
