/*
 * Limits the native trail effects of SuperbWarfare's fast throwable projectiles under time
 * dilation. Before any of the four trail methods runs, the head hook works out a movement ratio
 * and asks a per-projectile ProjectileTrailBudget whether this call may go ahead. A false answer
 * cancels the trail. When the trail does run, every velocity read inside it is redirected to the
 * budget's motion(). The state those redirects read lives in the budget, so begin() has to run
 * first.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.ProjectilePhysics;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.bullet.ProjectileTrailBudget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.atsuishio.superbwarfare.entity.projectile.FastThrowableProjectile", remap = false)
public abstract class SuperbWarfareTrailMixin {
    /**
     * One budget per projectile instance, so its state carries over from one trail call to the
     * next.
     */
    @Unique private final ProjectileTrailBudget evvenia$trail = new ProjectileTrailBudget();

    @Inject(method = {"largeTrail", "mediumTrail", "shellTrail", "smallTrail"},
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void evvenia$boundNativeTrail(CallbackInfo ci) {
        final var projectile = (class_1297) (Object) this;
        // The platform slowdown factor applies only when modernGunCompat is on, otherwise 1.0. A
        // deflected projectile ignores it and takes the ratio that ProjectileDeflectionManager
        // keeps for it.
        final double slowdown = EvveniaServerConfig.getClient().modernGunCompat
                ? Services.PLATFORM.getClientSlowdownFactor(projectile) : 1.0;
        final double movementRatio = ProjectileDeflectionManager.isDeflected(projectile)
                ? ProjectileDeflectionManager.movementRatio(projectile)
                : ProjectilePhysics.effectiveRatio(projectile.method_18798().method_1033(), slowdown);

        if (!evvenia$trail.begin(projectile.method_73189(), projectile.method_18798(), movementRatio)) {
            ci.cancel();
        }
    }

    @Redirect(method = {"largeTrail", "mediumTrail", "shellTrail", "smallTrail"},
            at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/projectile/FastThrowableProjectile;getDeltaMovement()Lnet/minecraft/world/phys/Vec3;"),
            remap = false, require = 0)
    private class_243 evvenia$nativeTrailMotion(@Coerce Object projectile) {
        return evvenia$trail.motion();
    }

    /**
     * This is the same redirect under the target's other method name. With require = 0, whichever
     * name is absent from the target matches nothing and does not fail.
     */
    @Redirect(method = {"largeTrail", "mediumTrail", "shellTrail", "smallTrail"},
            at = @At(value = "INVOKE", target = "Lcom/atsuishio/superbwarfare/entity/projectile/FastThrowableProjectile;m_20184_()Lnet/minecraft/world/phys/Vec3;"),
            remap = false, require = 0)
    private class_243 evvenia$srgTrailMotion(@Coerce Object projectile) {
        return evvenia$trail.motion();
    }
}
