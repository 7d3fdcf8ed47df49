/*
 * Replaces PointBlank SlowProjectile's read of its gravity field, so a dilated projectile gets
 * gravity scaled by the square of its effective movement ratio. Scaling applies when
 * modernGunCompat is on for the projectile's side or the projectile has been deflected; otherwise
 * the raw field value comes back.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scales PointBlank projectile gravity while the projectile is dilated, so slowed
 * bullets fall proportionally slower.
 *
 * <p>The read of the {@code gravity} field is redirected inside the gravity getter
 * ({@code method_7490} / {@code getDefaultGravity}).</p>
 */
@Pseudo
@Mixin(targets = "com/vicmatskiv/pointblank/entity/SlowProjectile", remap = false)
public abstract class PointBlankProjectileGravityMixin {

    @Shadow(remap = false)
    private double gravity;

    @Redirect(
        method = {"method_7490", "getDefaultGravity"},
        at = @At(value = "FIELD", target = "Lcom/vicmatskiv/pointblank/entity/SlowProjectile;gravity:D", opcode = Opcodes.GETFIELD),
        remap = false,
        require = 0
    )
    private double evvenia$scaleProjectileGravity(@Coerce Object self) {
        class_1297 projectile = (class_1297) (Object) this;
        // Scaling is skipped only when both checks fail, so a deflected projectile is still scaled
        // with compat turned off.
        if (!EvveniaServerConfig.forSide(projectile.method_73183().method_8608()).modernGunCompat
            && !ProjectileDeflectionManager.isDeflected(projectile)) return this.gravity;
        // The zone lookup runs only where method_8608 is false; the other side reads the
        // platform's client slowdown factor instead.
        DilationZone zone = projectile.method_73183().method_8608()
            ? null
            : EvveniaManager.getAffectingZone(projectile.method_73183(), projectile.method_73189());
        double factor = projectile.method_73183().method_8608()
            ? Services.PLATFORM.getClientSlowdownFactor(projectile)
            : zone == null ? 1.0 : zone.getSlowdownFactor();
        // A factor of 1.0 or more means no slowdown, so the unmodified field is returned.
        if (factor >= 1.0) return this.gravity;
        // Gravity scales with the square of the effective movement ratio.
        double ratio = BulletTimeManager.effectiveMovementRatio(projectile, factor);
        // For example, a ratio of 0.5 turns gravity 0.05 into 0.05 × 0.5 × 0.5 = 0.0125.
        return this.gravity * ratio * ratio;
    }
}
