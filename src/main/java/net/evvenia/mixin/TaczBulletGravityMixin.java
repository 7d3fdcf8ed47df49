/*
 * Scales the gravity a TaCZ kinetic bullet reads each tick, so its drop follows time dilation.
 * Every read of the gravity field inside the tick method is redirected. The stored field itself is
 * never written, so the scaling is worked out again from the unscaled value on each read.
 * Deflected bullets are always scaled, even when modernGunCompat is off for that side.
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

@Mixin(targets = "com.tacz.guns.entity.EntityKineticBullet", remap = false)
@Pseudo
public abstract class TaczBulletGravityMixin {
    @Shadow(remap = false) private float gravity;

    @Redirect(method = {"method_5773", "tick"},
            at = @At(value = "FIELD", target = "Lcom/tacz/guns/entity/EntityKineticBullet;gravity:F", opcode = Opcodes.GETFIELD),
            remap = false, require = 0)
    private float evvenia$scaleGravity(@Coerce Object ignored) {
        final var bullet = (class_1297) (Object) this;
        if (!EvveniaServerConfig.forSide(bullet.method_73183().method_8608()).modernGunCompat
                && !ProjectileDeflectionManager.isDeflected(bullet)) {
            return this.gravity;
        }
        // When method_8608() is true the factor comes from Services.PLATFORM. Otherwise it comes
        // from the dilation zone affecting the bullet's position, and no zone means 1.0.
        final DilationZone zone = bullet.method_73183().method_8608() ? null
                : EvveniaManager.getAffectingZone(bullet.method_73183(), bullet.method_73189());
        final double slowdown = bullet.method_73183().method_8608() ? Services.PLATFORM.getClientSlowdownFactor(bullet)
                : zone == null ? 1.0 : zone.getSlowdownFactor();
        final double gravityScale = BulletTimeManager.effectiveMovementRatio(bullet, slowdown);
        // The ratio is applied squared. With a ratio of 0.5 and a gravity of 0.05, the value read
        // is 0.05 × 0.25 = 0.0125.
        return (float) (this.gravity * gravityScale * gravityScale);
    }
}
