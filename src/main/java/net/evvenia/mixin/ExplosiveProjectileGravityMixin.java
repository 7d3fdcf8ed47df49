/*
 * Only the values that tick reads are changed. The three stored fields are never written, so once
 * the ratio returns to 1 the projectile accelerates at its original power again.
 */
package net.evvenia.mixin;

import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

// Scales each of the three per-tick acceleration fields of AbstractHurtingProjectile by the square
// of the movement ratio when they are read in tick. Projectiles with a tracked flight use their
// own movement ratio; untracked ones fall back to the dilation zone factor.
@Mixin(AbstractHurtingProjectile.class)
public abstract class ExplosiveProjectileGravityMixin {

    /**
     * Shadowed so the redirect handlers can read the real stored values, because the redirected
     * reads no longer return them directly.
     */
    @Shadow public double f_36813_;
    @Shadow public double f_36814_;
    @Shadow public double f_36815_;

    @Unique
    private double evvenia$scaledPower(AbstractHurtingProjectile self, double power) {
        // A non-null flight takes priority. The zone factor is used only when no flight is tracked
        // for this projectile.
        double ratio = ProjectileDeflectionManager.flight(self) == null
                ? ProjectileDeflectionManager.zoneFactor(self)
                : ProjectileDeflectionManager.movementRatio(self);
        // For example, a ratio of 0.5 turns a power of 0.1 into 0.1 × 0.5 × 0.5 = 0.025, and a
        // ratio of 1 returns the power unchanged.
        return power * ratio * ratio; // quadratic in the ratio
    }

    /**
     * Every read of this field inside tick goes through the handler, so each read is scaled, not
     * only the first.
     */
    @Redirect(method = "m_8119_()V", at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/entity/projectile/AbstractHurtingProjectile;f_36813_:D", opcode = Opcodes.GETFIELD))
    private double evvenia$powerX(AbstractHurtingProjectile self) {
        return evvenia$scaledPower(self, f_36813_);
    }

    @Redirect(method = "m_8119_()V", at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/entity/projectile/AbstractHurtingProjectile;f_36814_:D", opcode = Opcodes.GETFIELD))
    private double evvenia$powerY(AbstractHurtingProjectile self) {
        return evvenia$scaledPower(self, f_36814_);
    }

    @Redirect(method = "m_8119_()V", at = @At(value = "FIELD",
            target = "Lnet/minecraft/world/entity/projectile/AbstractHurtingProjectile;f_36815_:D", opcode = Opcodes.GETFIELD))
    private double evvenia$powerZ(AbstractHurtingProjectile self) {
        return evvenia$scaledPower(self, f_36815_);
    }
}
