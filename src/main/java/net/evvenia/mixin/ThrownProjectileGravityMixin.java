/*
 * Each call to the gravity method in tick is routed through the handler below, which still calls
 * the real method and then scales its result.
 */
package net.evvenia.mixin;

import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales the ThrowableProjectile gravity read in tick by the square of the movement ratio.
// Projectiles with a tracked flight use their own movement ratio; untracked ones fall back to
// the dilation zone factor.
@Mixin(ThrowableProjectile.class)
public abstract class ThrownProjectileGravityMixin {

    /**
     * Calling the shadowed method dispatches virtually, so subclasses that override the gravity
     * method still supply their own base value.
     */
    @Shadow
    protected abstract float m_7139_();

    @Redirect(method = "m_8119_()V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/projectile/ThrowableProjectile;m_7139_()F"))
    private float evvenia$scaledGravity(ThrowableProjectile self) {
        // A tracked flight takes priority, and the zone factor is the fallback.
        double ratio = ProjectileDeflectionManager.flight(self) == null
                ? ProjectileDeflectionManager.zoneFactor(self)
                : ProjectileDeflectionManager.movementRatio(self);
        // For example, a base gravity of 0.03 at a ratio of 0.5 gives 0.03 × 0.25 = 0.0075. The
        // product is computed in double and then narrowed to float.
        return (float) (m_7139_() * ratio * ratio); // quadratic in the ratio
    }
}
