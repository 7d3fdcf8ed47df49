/*
 * Hooks two TaCZ bullet rendering steps. At the head of the submit lambda, it records on each
 * bullet through BulletTimeManager whether its ammo render index has a native model, but only for
 * bullets that still need that metadata. This hook never cancels. The tracer step is cancelled
 * outright whenever BulletTracerRenderer holds a replacement tracer for the bullet, so the native
 * tracer and the replacement are never both drawn.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.client.render.TaczAmmoModelClassifier;
import net.evvenia.engine.bullet.BulletTimeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.tacz.guns.client.renderer.entity.EntityBulletRenderer", remap = false)
@Pseudo
public abstract class TaczBulletRendererMixin {
    @Inject(method = "lambda$submit$0", at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$hideSyntheticTracerForModeledAmmo(@Coerce Object matrices, float tickProgress,
            @Coerce Object bullet, @Coerce Object collector, @Coerce Object state,
            float[] dilatedColor, @Coerce Object ammoRenderIndex, CallbackInfo ci) {
        // The needsTracerModelMetadata check means bullets that no longer need metadata skip the
        // TaczAmmoModelClassifier call. Arguments that are not entities are left alone.
        if (bullet instanceof class_1297 entity && BulletTimeManager.needsTracerModelMetadata(entity)) {
            BulletTimeManager.setNativeTracerModel(entity, TaczAmmoModelClassifier.hasNativeModel(ammoRenderIndex));
        }
    }

    @Inject(method = "renderTracerAmmo", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void evvenia$replaceNativeTracer(@Coerce Object bullet, float[] dilatedColor,
            float tickProgress, @Coerce Object matrices, @Coerce Object collector, int randomValue, CallbackInfo ci) {
        if (bullet instanceof class_1297 entity && BulletTracerRenderer.hasReplacementTracer(entity)) {
            ci.cancel();
        }
    }
}
