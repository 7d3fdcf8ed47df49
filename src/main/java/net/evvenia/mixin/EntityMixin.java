/*
 * Slows entities inside a dilation zone by rescaling three per-tick inputs on class_1297: the
 * movement vector passed to method_5784, the gun-bullet step at the head of method_5670, and the
 * gravity step at method_56990. Each hook finds its factor the same way. The server asks
 * EvveniaManager for the zone at the entity's position, and the client takes
 * Services.PLATFORM's factor and treats any value below 1.0 as being in a zone. Deflected
 * entities, players, projectiles and gun bullets are kept out of the plain movement scaling so
 * that each can be paced by its own route.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.evvenia.api.Services;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.ProjectilePhysics;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMixin {
    // Slow down ALL continuous movement (walking, swimming, crawling, walking on water) inside a zone
    @ModifyVariable(method = "method_5784", at = @At("HEAD"), argsOnly = true)
    private class_243 evvenia$scaleContinuousMovement(class_243 movement) {
        class_1297 self = (class_1297)(Object)this;

        // Deflected entities keep their movement vector untouched here, and their pacing comes
        // from ProjectileDeflectionManager's movement ratio instead.
        if (ProjectileDeflectionManager.isDeflected(self)) return movement;

        // This hook never scales players, so a player's own movement keeps full speed inside any
        // zone.
        if (self instanceof class_1657) return movement;

        // Let projectiles handle their own slowdown via movement scaling
        if (self instanceof class_1676) return movement;

        // Cached gun bullets are also left unscaled. Gun bullets get their pacing from the
        // method_5670 hook below.
        if (BulletTimeManager.isCachedGunBullet(self)) return movement;

        boolean inZone = false;
        // The 0.05 starting value is always overwritten before it is used. The server branch
        // replaces it when a zone is found and returns early otherwise, and the client branch
        // always assigns it.
        double factor = 0.05;
        class_1937 world = self.method_73183();

        if (!world.method_8608()) {
            DilationZone zone = EvveniaManager.getAffectingZone(world, self.method_73189());
            if (zone != null) { inZone = true; factor = zone.getSlowdownFactor(); }
        } else {
            factor = Services.PLATFORM.getClientSlowdownFactor(self);
            inZone = factor < 1.0;
        }

        if (!inZone) return movement;

        // Living entities in hurt-stagger move at a clamped, less reduced rate so knockback stays visible.
        if (self instanceof class_1309 living && living.field_6235 > 0) {
            // Worked example: a factor of 0.1 gives 0.18, which lies inside [0.12, 0.35] and is
            // used as is. A factor of 0.05 gives 0.09, which is raised to 0.12. A factor of 0.5
            // gives 0.9, which is capped at 0.35.
            return movement.method_1021(Math.min(0.35, Math.max(0.12, factor * 1.8)));
        }

        return movement.method_1021(factor);
    }

    @Inject(method = "method_5670", at = @At("HEAD"))
    private void evvenia$handleCustomGunBullets(CallbackInfo ci) {
        class_1297 self = (class_1297)(Object)this;
        if (!BulletTimeManager.isGunBullet(self)) return;

        class_1937 world = self.method_73183();
        double factor;
        boolean inZone;

        if (!world.method_8608()) {
            DilationZone zone = EvveniaManager.getAffectingZone(world, self.method_73189());
            inZone = zone != null;
            // Unlike the movement hook, this one does not return when outside a zone.
            // processBulletTick is called on every tick of a gun bullet, and on the server it
            // receives 0.05 with inZone false when no zone applies.
            factor = zone != null ? zone.getSlowdownFactor() : 0.05;
        } else {
            factor = Services.PLATFORM.getClientSlowdownFactor(self);
            inZone = factor < 1.0;
        }

        BulletTimeManager.processBulletTick(self, factor, inZone);
    }

    // Scale projectile gravity (arrows, tridents, thrown potions, fireworks, etc.)
    @Inject(method = "method_56990", at = @At("HEAD"), cancellable = true)
    private void evvenia$scaleProjectileGravity(CallbackInfo ci) {
        class_1297 self = (class_1297)(Object)this;

        // The deflection check comes before the class_1676 test, so any entity with a ParryFlight
        // has its gravity scaled by the deflection movement ratio instead of a zone factor. Superb
        // Warfare projectiles and gun bullets are the exceptions.
        ParryFlight flight = ProjectileDeflectionManager.flight(self);
        if (flight != null && !BulletTimeManager.isSuperbWarfareProjectile(self)
                && !BulletTimeManager.isGunBullet(self)) {
            if (self.method_56989() != 0.0D) {
                self.method_18799(ProjectilePhysics.applyScaledGravity(
                        self.method_18798(),
                        self.method_56989(),
                        ProjectileDeflectionManager.movementRatio(self)));
            }
            // The original gravity step is cancelled even when the gravity is zero, so a parried
            // entity never receives unscaled gravity.
            ci.cancel();
            return;
        }

        // Only affect projectiles.
        if (!(self instanceof class_1676)) return;

        // Superb Warfare projectiles and gun bullets are left to their own handling.
        if (BulletTimeManager.isSuperbWarfareProjectile(self)) return;
        if (BulletTimeManager.isGunBullet(self)) return;

        class_1937 world = self.method_73183();
        DilationZone zone;
        boolean inZone;

        if (!world.method_8608()) {
            zone = EvveniaManager.getAffectingZone(world, self.method_73189());
            inZone = zone != null;
        } else {
            inZone = Services.PLATFORM.getClientSlowdownFactor(self) < 1.0;
            zone = null;
        }

        if (!inZone) return;

        // On the server the 0.05 fallback is unreachable, because inZone being true means the zone
        // lookup above returned non-null. The client reads the platform factor a second time.
        double factor = !world.method_8608()
            ? (zone != null ? zone.getSlowdownFactor() : 0.05)
            : Services.PLATFORM.getClientSlowdownFactor(self);
        double g = self.method_56989();

        // With zero gravity nothing is applied and the original method runs. Otherwise the scaled
        // gravity replaces the original step by cancelling it.
        if (g != 0.0) {
            self.method_18799(ProjectilePhysics.applyScaledGravity(self.method_18798(), g, factor));
            ci.cancel();
        }
    }
}
