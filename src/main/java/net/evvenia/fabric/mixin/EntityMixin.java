/*
 * Applies the dilation slowdown to entity physics through three hooks. The move hook scales the
 * movement vector of entities in a zone. Immune players, projectiles and, on the client, the local
 * player are skipped. The baseTick hook hands entities marked by BulletTimeManager to its own
 * bullet tick. The applyGravity hook replaces gravity for other projectiles with a reduced pull.
 * Each hook takes the factor from the server zone at the entity's position, or on the client from
 * EvveniaClient, with 0.05 as the fallback.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    /**
     * This runs before move reads its argument, so the returned vector replaces that call's
     * movement. The stored velocity isn't touched here.
     */
    @ModifyVariable(method = "move", at = @At("HEAD"), argsOnly = true)
    private class_243 evvenia$scaleContinuousMovement(class_243 movement) {
        class_1297 self = (class_1297) (Object) this;

        // Players immune to the effect keep their full movement
        if (self instanceof class_1657 player) {
            if (EvveniaManager.isImmune(player)) {
                return movement;
            }
        }

        // Exempt projectiles and bullets from global zone movement scaling
        // to allow precise, custom bullet-time physics updates
        if (self instanceof class_1676) {
            return movement;
        }

        class_1937 world = self.method_37908();
        boolean inZone = false;
        double factor = 0.05;

        if (!world.method_8608()) {
            DilationZone zone = EvveniaManager.getAffectingZone(world, self.method_19538());
            if (zone != null) {
                inZone = true;
                factor = zone.getSlowdownFactor();
            }
        } else {
            class_310 client = class_310.method_1551();
            // On the client, the local player is never scaled, whatever its immunity.
            if (self == client.field_1724) {
                return movement;
            }
            inZone = EvveniaClient.isActive();
            if (inZone) {
                factor = EvveniaClient.getSlowdownFactor();
            }
        }

        if (inZone) {
            // If it is a LivingEntity in iframes/hurtTime, limit knockback velocity linear multiplier to allow smooth drift
            if (self instanceof class_1309 living) {
                if (living.field_6235 > 0) {
                    // Cap the movement multiplier so knockback velocity isn't blocked entirely
                    return movement.method_1021(Math.min(0.35, Math.max(0.12, factor * 1.8)));
                }
            }
            // Multiply continuous movement vector by the slowdown factor
            return movement.method_1021(factor);
        }
        return movement;
    }

    @Inject(method = "baseTick", at = @At("HEAD"))
    private void evvenia$handleCustomGunBullets(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // Only entities marked as gun bullets get the custom tick.
        if (BulletTimeManager.isGunBullet(self)) {
            class_1937 world = self.method_37908();
            // Each bullet tick calls processBulletTick, whether or not the bullet is in a zone. It
            // passes inZone and the factor, which is 0.05 when there is no zone on the server.
            DilationZone zone = world.method_8608() ? null : EvveniaManager.getAffectingZone(world, self.method_19538());
            boolean inZone = world.method_8608() ? EvveniaClient.isActive() : (zone != null);
            double factor = world.method_8608() ? EvveniaClient.getSlowdownFactor() : (zone != null ? zone.getSlowdownFactor() : 0.05);
            BulletTimeManager.processBulletTick(self, factor, inZone);
        }
    }

    @Inject(method = "applyGravity", at = @At("HEAD"), cancellable = true)
    private void evvenia$scaleProjectileGravity(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (!(self instanceof class_1676)) return;
        // Gun bullets return here, so the original gravity step runs for them unchanged.
        if (BulletTimeManager.isGunBullet(self)) return;
        
        class_1937 world = self.method_37908();
        DilationZone zone = world.method_8608() ? null : EvveniaManager.getAffectingZone(world, self.method_19538());
        boolean inZone = world.method_8608() ? EvveniaClient.isActive() : (zone != null);
        
        if (inZone) {
            double factor = world.method_8608() ? EvveniaClient.getSlowdownFactor() : (zone != null ? zone.getSlowdownFactor() : 0.05);
            double gravity = self.method_56989();
            if (gravity != 0.0) {
                // Apply gravity scaled by the square of the slowdown factor directly to the velocity
                double effectiveGravity = gravity * factor * factor;
                self.method_18799(self.method_18798().method_1031(0, -effectiveGravity, 0));
                // Cancelling keeps the original gravity step from also running. With zero gravity
                // nothing is cancelled.
                ci.cancel();
            }
        }
    }
}
