/*
 * Cancels Superb Warfare's projectile render call at its start for any entity that
 * BulletTracerRenderer reports as having a replacement tracer. The projectile and render objects
 * arrive as Object through @Coerce, so the hook compiles without that mod's types. The pattern
 * match both checks and casts the projectile.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.evvenia.client.render.BulletTracerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips Superb Warfare's native bullet rendering when a replacement tracer
 * is drawn for that bullet.
 */
@Pseudo
@Mixin(targets = "com/atsuishio/superbwarfare/client/renderer/projectile/ProjectileEntityRenderer", remap = false)
public abstract class SuperbWarfareProjectileRendererMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = false)
    private void evvenia$replaceNativeBulletStreak(@Coerce Object projectile,
                                                       float yaw, float partialTick,
                                                       @Coerce Object poseStack,
                                                       @Coerce Object bufferSource,
                                                       int packedLight, CallbackInfo ci) {
        // A projectile that is not a class_1297, or has no replacement tracer, falls through to
        // the normal render. The call is either run in full or cancelled in full.
        if (projectile instanceof class_1297 entity
                && BulletTracerRenderer.hasReplacementTracer(entity))
            ci.cancel();
    }
}
