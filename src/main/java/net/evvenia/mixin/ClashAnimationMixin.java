/*
 * Post-processes the float that class_1309.method_6055 returns for a given tickDelta.
 * BulletTracerRenderer.flashSwing adjusts the vanilla value first, and ParryFeedback.clashSwing
 * then adjusts that result, so the clash step always receives the flash-adjusted value and never
 * the raw one.
 */
package net.evvenia.mixin;

import net.minecraft.class_1309;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.client.render.ParryFeedback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class ClashAnimationMixin {
    @Inject(method = "method_6055", at = @At("RETURN"), cancellable = true)
    private void evvenia$clashSwing(float tickDelta, CallbackInfoReturnable<Float> cir) {
        class_1309 entity = (class_1309)(Object)this;
        cir.setReturnValue(ParryFeedback.clashSwing(
                entity,
            BulletTracerRenderer.flashSwing(entity, cir.getReturnValue())
        ));
    }
}
