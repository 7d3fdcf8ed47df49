/*
 * Adjusts persistent projectile speed around movement and entity impact, working with parry
 * flights tracked by ProjectileDeflectionManager. Before each movement tick the arrow is paced
 * through the ProjectileDilationAccess methods. Just before an entity hit inside a zone, its
 * velocity is rescaled so damage uses a full speed. After the hit, a parried arrow gets its
 * flight speed back.
 */
package net.evvenia.mixin;

import net.minecraft.class_1665;
import net.minecraft.class_243;
import net.minecraft.class_3966;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.bullet.ProjectileDilationAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityMixin implements ProjectileDilationAccess {
    /**
     * Exposes the class's own method_65059 so evvenia$embedded can answer through the access
     * interface.
     */
    @Shadow protected abstract boolean method_65059();

    @Override
    public boolean evvenia$embedded() {
        return this.method_65059();
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void evvenia$paceBeforeArrowMovement(CallbackInfo ci) {
        // Runs before the arrow's own method_5773 movement, pacing the parry first and the tick
        // second.
        this.evvenia$paceParry();
        this.evvenia$paceTick();
    }

    /**
     * Restores the arrow's speed before an entity impact so the hit uses its native speed, or a
     * full speed for an arrow slowed by a zone.
     */
    @Inject(method = "method_7454", at = @At("HEAD"))
    private void evvenia$restoreArrowDamageOnImpact(class_3966 entityHitResult, CallbackInfo ci) {
        class_1665 self = (class_1665) (Object) this;
        ParryFlight flight = ProjectileDeflectionManager.flight(self);
        if (flight != null) {
            // Normalizes the current direction and scales it to the flight's nativeSpeed, keeping
            // the heading but replacing the slowed magnitude.
            self.method_18799(self.method_18798().method_1029().method_1021(flight.nativeSpeed()));
            return;
        }
        class_243 v = self.method_18798();
        // Non-parried arrows slower than 1.0 inside a zone are rescaled to 2.2, for example a speed
        // of 0.3 becomes 2.2; outside a zone an arrow hits with its own speed. Vectors with a
        // squared length of 0.0001 or less, meaning a length of 0.01 or less, are left alone
        // because their direction cannot be normalized reliably.
        if (v.method_1027() > 0.0001 && v.method_1033() < 1.0
                && EvveniaManager.getAffectingZone(self.method_73183(), self.method_73189()) != null) {
            self.method_18799(v.method_1029().method_1021(2.2));
        }
    }

    /**
     * Resumes the parry flight speed after the impact.
     */
    @Inject(method = "method_7454", at = @At("RETURN"))
    private void evvenia$resumeParryFlight(class_3966 hit, CallbackInfo ci) {
        class_1665 self = (class_1665) (Object) this;
        ParryFlight flight = ProjectileDeflectionManager.flight(self);
        // Nothing is resumed for arrows that are not in a parry flight or that method_31481
        // reports as removed by the hit.
        if (flight == null || self.method_31481()) {
            return;
        }
        // Keeps the post-impact direction but sets the magnitude to
        // ProjectileDeflectionManager.speed for this flight.
        self.method_18799(self.method_18798().method_1029().method_1021(ProjectileDeflectionManager.speed(self, flight)));
    }
}
