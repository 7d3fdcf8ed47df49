/*
 * Paces the acceleration of class_1668 projectiles by redirecting the read of field_51893 inside
 * method_63671 and returning that value times a ratio squared. A projectile with a ParryFlight
 * uses ProjectileDeflectionManager's movement ratio, and any other projectile uses the zone
 * factor.
 */
package net.evvenia.mixin;

import net.minecraft.class_1668;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1668.class)
public abstract class ExplosiveProjectileDeflectionMixin {
    @Shadow public double field_51893;

    @Redirect(
            method = "method_63671",
            at = @At(value = "FIELD", target = "Lnet/minecraft/class_1668;field_51893:D", opcode = Opcodes.GETFIELD)
    )
    private double evvenia$paceParriedAcceleration(class_1668 projectile) {
        ParryFlight flight = ProjectileDeflectionManager.flight(projectile);
        double ratio = flight == null
                ? ProjectileDeflectionManager.zoneFactor(projectile)
                : ProjectileDeflectionManager.movementRatio(projectile);
        // The ratio is applied twice, so a ratio of 0.5 turns 0.1 into 0.025. The field itself is
        // never changed; only the value this read sees is scaled.
        return this.field_51893 * ratio * ratio;
    }
}
