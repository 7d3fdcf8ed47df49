/*
 * Stops TaCZ ammo particles for any bullet entity that BulletTracerRenderer has a replacement
 * tracer for, by cancelling addParticle at its head. Targets that are not entities, or that have
 * no replacement tracer, spawn particles as usual.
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

@Mixin(targets = "com.tacz.guns.client.particle.AmmoParticleSpawner", remap = false)
@Pseudo
public abstract class TaczAmmoParticleMixin {
    @Inject(method = "addParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private static void evvenia$replaceSlowBulletParticles(@Coerce Object target, CallbackInfo ci) {
        if (target instanceof class_1297 bullet && BulletTracerRenderer.hasReplacementTracer(bullet)) {
            ci.cancel();
        }
    }
}
