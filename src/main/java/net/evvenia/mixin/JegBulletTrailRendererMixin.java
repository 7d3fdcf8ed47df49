/*
 * Hides the trail of a JEG BulletTrail whose bullet already has a replacement tracer, by forcing
 * isTrailVisible to return false. The entity is looked up by getEntityId in the client world. If
 * the world is null, the entity is not found, its class is not a legacy JEG bullet, or no
 * replacement tracer exists, the original visibility check runs.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.engine.bullet.BulletTimeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "ttv/migami/jeg/client/BulletTrail", remap = false)
public abstract class JegBulletTrailRendererMixin {
    @Shadow(remap = false)
    public abstract int getEntityId();

    @Inject(method = "isTrailVisible", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void evvenia$replaceTrackedTrail(
        CallbackInfoReturnable<Boolean> cir
    ) {
        class_638 world = class_310.method_1551().field_1687;
        // Without a client world no entity can be looked up, so the original method decides.
        if (world == null) return;

        class_1297 projectile = world.method_8469(this.getEntityId());
        if (projectile != null
                && BulletTimeManager.isLegacyJegBullet(projectile.getClass())
                && BulletTracerRenderer.hasReplacementTracer(projectile)) {
            cir.setReturnValue(false);
        }
    }
}
