/*
 * Changes a player's combat and water movement while Evvenia is active for them. Every hook asks
 * evvenia$isEvveniaActive, so both logical sides answer the same question with their own data.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin extends net.minecraft.class_1309 {

    protected PlayerEntityMixin(class_1299<? extends net.minecraft.class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Chooses the data source by side: the client reads one flag for its own Evvenia state, while
     * the server looks this player up by UUID.
     */
    private boolean evvenia$isEvveniaActive() {
        class_1657 self = (class_1657) (Object) this;
        if (this.method_37908().method_8608()) {
            return net.evvenia.client.EvveniaClient.isActive();
        } else {
            return net.evvenia.engine.EvveniaManager.isActive(self.method_5667());
        }
    }

    @Inject(method = "getAttackCooldownProgress", at = @At("HEAD"), cancellable = true)
    private void evvenia$instantAttackCooldown(float baseTime, CallbackInfoReturnable<Float> cir) {
        if (evvenia$isEvveniaActive()) {
            // Returning 1.0 reports a fully charged cooldown, so every swing counts as full
            // strength however soon it follows the last.
            cir.setReturnValue(1.0f);
        }
    }

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void evvenia$deflectProjectile(net.minecraft.class_1297 target, CallbackInfo ci) {
        if (evvenia$isEvveniaActive()) {
            class_1657 self = (class_1657) (Object) this;
            if (net.evvenia.engine.bullet.BulletTimeManager.isGunBullet(target) || target instanceof net.minecraft.class_1676) {
                boolean deflected = net.evvenia.engine.bullet.BulletTimeManager.deflectBullet(self, target);
                if (deflected) {
                    // Only a successful deflection skips the vanilla attack; a failed one falls
                    // through to a normal hit.
                    ci.cancel();
                    return;
                }
            }
        }

        // Shatter a hallucination disguise on the client when it is hit
        if (target instanceof net.minecraft.class_1309 living) {
            net.minecraft.class_1937 world = this.method_37908();
            // This runs whether or not Evvenia is active, and only on the client, where the
            // disguise state is kept.
            if (world.method_8608() && net.evvenia.client.hallucination.HallucinationClientManager.isEntityDisguised(living)) {
                net.evvenia.client.hallucination.HallucinationClientManager.shatter(living.method_5667(), living);
            }
        }
    }

    /**
     * Injected at TAIL, so it works on the velocity left after the rest of this tick.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void evvenia$waterSprintPhysics(CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (this.evvenia$isEvveniaActive()) {
            if (self.method_5715()) return; // Sneaking lets the player sink normally

            net.minecraft.class_1937 world = self.method_37908();
            net.minecraft.class_2338 pos = self.method_24515();

            // 1. Leap physics getting out of the water
            // If player is in water right below the surface, push them upward
            if (self.method_5799() && world.method_8316(pos.method_10084()).method_15769()) {
                net.minecraft.class_243 vel = self.method_18798();
                // Example: feet block at y=62 and player at y=62.4 with vertical velocity -0.05
                // gives 0.14; Math.max never lowers a faster rise, and a rise of 0.1 or more skips
                // this.
                if (vel.field_1351 < 0.1 && self.method_23318() >= pos.method_10264() + 0.3) {
                    // Smooth power-up to pop out of the water like a dolphin
                    self.method_18800(vel.field_1352, Math.max(vel.field_1351, 0.14), vel.field_1350);
                }
            }

            // 2. Water-splash particles on client while moving fast over water
            if (world.method_8608()) {
                // A squared speed above 0.015 is about 0.12 blocks per tick, with vertical motion
                // counted too.
                double speedSq = self.method_18798().method_37268();
                if (speedSq > 0.015 && (world.method_8316(pos).method_15767(net.minecraft.class_3486.field_15517) ||
                        world.method_8316(pos.method_10074()).method_15767(net.minecraft.class_3486.field_15517))) {
                    // Two particles per tick, scattered up to 0.2 blocks either side just above
                    // the feet, each rising at 0.12 to 0.24 with a small sideways drift.
                    for (int i = 0; i < 2; i++) {
                        world.method_8406(net.minecraft.class_2398.field_11202,
                                self.method_23317() + (world.field_9229.method_43058() - 0.5) * 0.4,
                                self.method_23318() + 0.05,
                                self.method_23321() + (world.field_9229.method_43058() - 0.5) * 0.4,
                                (world.field_9229.method_43058() - 0.5) * 0.1,
                                0.12 + world.field_9229.method_43058() * 0.12,
                                (world.field_9229.method_43058() - 0.5) * 0.1);
                    }
                }
            }
        }
    }
}
