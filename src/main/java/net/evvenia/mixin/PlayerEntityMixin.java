/*
 * Adds Evvenia combat and movement behaviour to the player. The method_7261 hook overrides
 * attack strength, first with the clash replay strength and then with a full charge when
 * configured. The method_7324 hooks drop swings at the player's own deflected projectiles, report
 * client attacks, and scale damage for a ready counter. A tail hook on method_5773 lifts a
 * qualifying player on the water surface and spawns spray on the client.
 */
package net.evvenia.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.combat.WeaponClashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin extends class_1309 {
    /**
     * Needed only because the mixin extends class_1309; it just passes through to super.
     */
    protected PlayerEntityMixin(class_1299<? extends class_1309> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * On the client, only the local player can read as active, through the platform's client
     * state. On the server, activity is looked up by the player's method_5667 value.
     */
    private boolean evvenia$isEvveniaActive() {
        class_1657 self = (class_1657) (Object) this;
        if (this.method_73183().method_8608()) {
            return Services.PLATFORM.isClientActive() && Services.PLATFORM.isClientPlayer(self);
        }
        return EvveniaManager.isActive(self.method_5667());
    }

    /**
     * Reports the queued strength during clash replays and, when configured, a full charge
     * while Evvenia is active and the player is not slowed.
     */
    @Inject(method = "method_7261", at = @At("HEAD"), cancellable = true)
    private void evvenia$instantAttackCooldown(float baseTime, CallbackInfoReturnable<Float> cir) {
        // NaN means no replay is running; any other value is the strength stored for the replayed
        // attack.
        float clashReplay = WeaponClashManager.replayStrength((class_1657) (Object) this);
        if (!Float.isNaN(clashReplay)) {
            cir.setReturnValue(clashReplay);
            return;
        }
        // Reads the config for the current side, so client and server each use their own copy.
        if (!EvveniaServerConfig.forSide(this.method_73183().method_8608()).instantMeleeCooldown) return;
        // A full charge is given only when active and not slowed; a slowed player keeps the normal
        // value.
        if (evvenia$isEvveniaActive() && EvveniaManager.entitySlowdown(this) >= 1.0) {
            cir.setReturnValue(1.0f);
        }
    }

    /**
     * Ignores hits on the player's own deflected projectiles and reports client-side attacks.
     */
    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void evvenia$onMeleeHit(class_1297 target, CallbackInfo ci) {
        // Swings at a projectile that this player owns (method_24921) and that has already been
        // deflected are cancelled.
        if (target instanceof class_1676 projectile
                && projectile.method_24921() == this
                && ProjectileDeflectionManager.isDeflected(target)) {
            ci.cancel();
            return;
        }
        // Only living targets are reported, and only on the client; the attack then continues
        // normally.
        if (target instanceof class_1309) {
            class_1937 world = this.method_73183();
            if (world.method_8608()) {
                Services.PLATFORM.onEntityAttackedClient((class_1309) target);
            }
        }
    }

    /**
     * Multiplies melee damage by 1.5 when a counter is ready and triggers the counter strike on a hit.
     */
    @Redirect(method = "method_7324",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_64420(Lnet/minecraft/class_1282;F)Z"))
    private boolean evvenia$applyCounter(class_1297 target,
            class_1282 source, float damage) {
        class_1657 player = (class_1657) (Object) this;
        // A counter needs the server side, a living target, positive damage and a ready counter.
        boolean counter = !player.method_73183().method_8608() && target instanceof class_1309
                && damage > 0 && ProjectileDeflectionManager.isCounterReady(player);
        // Example: 6 damage becomes 9 when the counter applies.
        boolean hit = target.method_64420(source, counter ? damage * 1.5f : damage);
        // The counter strike fires only if method_64420 reports the damage was taken, so a blocked
        // hit leaves the counter unused.
        if (hit && counter) ProjectileDeflectionManager.triggerCounterStrike(player, target);
        return hit;
    }

    /**
     * 水上奔跑：在水面时给向上的推力，客户端移动时生成水花粒子。
     */
    @Inject(method = "method_5773", at = @At("TAIL"))
    private void evvenia$waterSprintPhysics(CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        // Does nothing unless EvveniaManager.canRunOnWater allows it for this player.
        if (!EvveniaManager.canRunOnWater(self)) return;

        class_1937 world = self.method_73183();
        class_2338 pos = self.method_24515();

        // Push upward while at the water surface with open fluid-free space above.
        if (self.method_5799() && world.method_8316(pos.method_10084()).method_15769()) {
            class_243 vel = self.method_18798();
            // The lift applies when vertical velocity is under 0.1 and the feet are at least 0.3
            // above the block's base. It sets the vertical speed to at least 0.14. Example: -0.08
            // becomes 0.14, so the player holds the surface.
            if (vel.field_1351 < 0.1D && self.method_23318() >= pos.method_10264() + 0.3)
                self.method_18800(vel.field_1352, Math.max(vel.field_1351, 0.14D), vel.field_1350);
        }

        // 水面喷雾特效（仅客户端，纯视觉）。
        if (world.method_8608() && self.method_18798().method_37268() > 0.015D
                && (world.method_8316(pos).method_15767(class_3486.field_15517)
                        || world.method_8316(pos.method_10074()).method_15767(class_3486.field_15517))) {
            // Two particles per tick, offset up to 0.2 sideways, rising at 0.12 to 0.24 and
            // drifting up to 0.05 sideways.
            for (int i = 0; i < 2; i++) {
                double ox = (world.field_9229.method_43058() - 0.5) * 0.4;
                double oz = (world.field_9229.method_43058() - 0.5) * 0.4;
                world.method_8406(class_2398.field_11202,
                        self.method_23317() + ox,
                        self.method_23318() + 0.05,
                        self.method_23321() + oz,
                        (world.field_9229.method_43058() - 0.5) * 0.1,
                        0.12 + world.field_9229.method_43058() * 0.12,
                        (world.field_9229.method_43058() - 0.5) * 0.1);
            }
        }
    }
}
