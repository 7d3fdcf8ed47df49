package net.evvenia.fabric.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gives arrows/projectiles slowed by a zone a full speed when they hit an entity,
 * so the hit still lands with full force.
 */
@Mixin(net.minecraft.class_1665.class)
public abstract class PersistentProjectileEntityMixin {

    @org.spongepowered.asm.mixin.injection.Inject(method = "onEntityHit", at = @org.spongepowered.asm.mixin.injection.At("HEAD"))
    private void evvenia$restoreArrowDamageOnImpact(net.minecraft.class_3966 entityHitResult, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_1665 self = (net.minecraft.class_1665) (Object) this;
        net.minecraft.class_243 velocity = self.method_18798();
        // This is squared speed, so the window is speeds between 0.01 and 1.0 blocks per tick.
        double speed = velocity.method_1027();
        
        if (speed > 0.0001 && speed < 1.0
                && net.evvenia.engine.EvveniaManager.getAffectingZone(self.method_37908(), self.method_19538()) != null) {
            // Boost a slow projectile back to a fixed speed along its direction
            self.method_18799(velocity.method_1029().method_1021(2.2));
        }
    }
}
