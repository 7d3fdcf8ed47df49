/*
 * Slows living entities caught in dilation zones by scaling swing duration, jump velocity,
 * airborne input and airborne speed with a slowdown factor below 1.0. Players whose
 * method_31549().field_7479 is set skip the movement scaling. On the server, knockback inside a
 * zone is split between an immediate push and a per-UUID store that is released once the entity's
 * tick finds it outside every zone, and dropped when the entity is removed. Players can also run
 * on water, skip fall damage into water while active, and have jumps blocked by a client-side
 * slide.
 */
package net.evvenia.mixin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_5134;
import net.evvenia.api.Services;
import net.evvenia.client.input.DashInput;
import net.evvenia.engine.DilationTiming;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.dash.SlidePose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityMixin extends class_1297 {
    public LivingEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    // Slow player swing speed while the player is slowed down
    @Inject(method = "method_6028", at = @At("RETURN"), cancellable = true)
    private void evvenia$slowPlayerSwing(CallbackInfoReturnable<Integer> cir) {
        // Lengthens the swing by dividing by combatRate(factor) and rounding up: a duration of 6
        // with a rate of 0.5 becomes 12. Non-players and unslowed players keep the native value.
        final class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657) {
            final double factor = EvveniaManager.entitySlowdown(self);
            if (factor < 1.0) {
                cir.setReturnValue((int) Math.ceil(
                        cir.getReturnValue() / DilationTiming.combatRate(factor)));
            }
        }
    }

    /**
     * Returns the effective slowdown factor for an entity based on its current world and position.
     * On the client: uses the platform's client slowdown factor.
     * On the server: uses the affecting zone, relative to a player's own zone.
     */
    @Unique
    private static double evvenia$getMovementSlowdownFactor(class_1309 entity) {
        // A null entity, or a server entity with no covering zone, gets 1.0, meaning no slowdown.
        if (entity == null) {
            return 1.0;
        }

        final var world = entity.method_73183();

        if (!world.method_8608()) {
            final var zone = EvveniaManager.getAffectingZone(world, entity.method_73189());
            if (zone == null) {
                return 1.0;
            }

            final var ownZone = entity instanceof class_1657
                    ? EvveniaManager.getZone(entity.method_5667())
                    : null;
            return ownZone != null ? zone.relativeSlowdown(ownZone.getSlowdownFactor())
                    : zone.getSlowdownFactor();
        }

        return Services.PLATFORM.getClientSlowdownFactor(entity);
    }

    /**
     * Acts only on the client, for the client player, while the platform reports the ability
     * active. The jump is cancelled while the slide pose shows, or while a slide is starting with
     * method_24828 and method_5624 both true.
     */
    @Inject(method = "method_6043", at = @At("HEAD"), cancellable = true)
    private void evvenia$waitForSlideJump(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (!self.method_73183().method_8608()
                || !(self instanceof SlidePose slide)
                || !Services.PLATFORM.isClientPlayer(self)
                || !Services.PLATFORM.isClientActive()) return;

        if (slide.evvenia$isShowingSlide()
                || (self.method_24828() && self.method_5624() && DashInput.isStartingSlide())) {
            ci.cancel();
        }
    }

    /**
     * Runs after the native jump has set velocity, so the whole jump is rescaled. Vertical scaling
     * never drops below 0.40 and horizontal never below 0.15: factor 0.1 gives 0.40 and 0.15,
     * while 0.5 gives 0.5 for both.
     */
    @Inject(method = "method_6043", at = @At("TAIL"))
    private void evvenia$scaleJumpVelocity(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player && player.method_31549().field_7479) return;

        double factor = evvenia$getMovementSlowdownFactor(self);
        if (factor < 1.0) {
            class_243 v = self.method_18798();
            double hScale = Math.max(factor, 0.15);
            double vScale = Math.max(factor, 0.40);
            self.method_18800(v.field_1352 * hScale, v.field_1351 * vScale, v.field_1350 * hScale);
            self.field_64356 = true;
        }
    }

    /**
     * Replacing the argument at the head means all later code in method_6091 sees the changed
     * vector. Input is scaled only when none of method_24828, method_5799 or method_6128 hold;
     * factor 0.3 cuts it to 30 percent.
     */
    @ModifyVariable(method = "method_6091", at = @At("HEAD"), argsOnly = true)
    private class_243 evvenia$scaleInAirInput(class_243 movementInput) {
        class_1309 self = (class_1309) (Object) this;
        // Slide locks all movement input
        if (self instanceof SlidePose slide
                && slide.evvenia$isShowingSlide()) {
            return class_243.field_1353;
        }
        if (self instanceof class_1657 player && player.method_31549().field_7479) return movementInput;
        if (self.method_24828() || self.method_5799() || self.method_6128()) return movementInput;

        double factor = evvenia$getMovementSlowdownFactor(self);
        if (factor < 1.0) {
            return movementInput.method_1021(factor);
        }
        return movementInput;
    }

    @Inject(method = "method_6007", at = @At("HEAD"))
    private void evvenia$adjustLivingMovement(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player && player.method_31549().field_7479) return;
        final double factor = evvenia$getMovementSlowdownFactor(self);
        if (factor >= 1.0) return;

        // Damping stays between 0.65 and 1: factor 0.5 gives 0.5^0.35 ≈ 0.785, while factor 0.1
        // gives about 0.447, which is raised to 0.65. It is applied every airborne tick, so it
        // compounds.
        final double hDamping = Math.max(0.65, Math.pow(factor, 0.35));
        if (!self.method_24828() && !self.method_5799() && !self.method_6128()) {
            class_243 vel = self.method_18798();

            // Damp horizontal movement while airborne.
            self.method_18800(vel.field_1352 * hDamping, vel.field_1351, vel.field_1350 * hDamping);
        }

        // Non-players fall slower while airborne.
        if (!(self instanceof class_1657) && !self.method_24828() && self.method_18798().field_1351 < 0) {
            // Only downward motion is cut, by 0.4 on each tick, so a rising non-player is
            // untouched; players get only the horizontal damping above.
            self.method_18800(
                    self.method_18798().field_1352,
                    self.method_18798().field_1351 * 0.4,
                    self.method_18798().field_1350
            );
        }
    }

    /**
     * Returns true only for players on a fluid state matching class_3486.field_15517 who pass
     * canRunOnWater; otherwise the native check decides.
     */
    @Inject(method = "method_26319", at = @At("HEAD"), cancellable = true)
    private void evvenia$canWalkOnWater(class_3610 state, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player) {
            if (state.method_15767(class_3486.field_15517)
                    && EvveniaManager.canRunOnWater(player)) {
                cir.setReturnValue(true);
            }
        }
    }

    // ── Knockback & heavy-impact system ──────────────────────────────

    @Unique private static final Map<UUID, class_243> evvenia$accumulatedKnockback = new ConcurrentHashMap<>();

    /**
     * Diverts knockback only on the server, inside a zone, for non-immune entities. Strength is
     * cut by the class_5134.field_23718 attribute, and a fully resisted hit is cancelled with no
     * effect. Of the scaled impulse, 0.75 is applied now and 0.40 is added to a static concurrent
     * map keyed by UUID.
     */
    @Inject(method = "method_6005", at = @At("HEAD"), cancellable = true)
    private void evvenia$accumulateKnockback(double strength, double x, double z, CallbackInfo ci) {
        final class_1309 self = (class_1309) (Object) this;
        final var world = self.method_73183();
        DilationZone zone = null;
        if (!world.method_8608()) {
            zone = EvveniaManager.getAffectingZone(world, self.method_73189());
        }
        if (zone != null && !EvveniaManager.isImmune(self)) {

            double resistance = self.method_45325(class_5134.field_23718);
            double effStrength = strength * (1.0 - resistance);
            if (effStrength <= 0.0) { ci.cancel(); return; }

            self.field_64356 = true;

            var current = self.method_18798();
            var dir = new class_243(x, 0, z);
            // A near-zero direction is replaced by a random horizontal one so normalizing has a
            // length to divide by; each component lies in (-1, 1).
            if (dir.method_1027() < 1e-5) dir = new class_243(Math.random() - Math.random(), 0, Math.random() - Math.random());
            dir = dir.method_1029().method_1021(effStrength);

            // Reduced lift-off; most of the impact stays horizontal.
            double extraY = self.method_24828() ? Math.min(0.25, effStrength * 0.20) : 0.04;

            class_243 stored = evvenia$accumulatedKnockback.getOrDefault(self.method_5667(), class_243.field_1353);
            // Worked example on the ground with strength 0.4 and no resistance: extraY is
            // min(0.25, 0.08) = 0.08. That stores 0.16 horizontal and 0.02 vertical, and applies
            // 0.30 horizontal and 0.048 vertical now.
            class_243 added = new class_243(-dir.field_1352 * 0.40, extraY * 0.25, -dir.field_1350 * 0.40);
            class_243 combined = stored.method_1019(added);

            // Cap the accumulated horizontal knockback.
            double horizLen = Math.sqrt(combined.field_1352 * combined.field_1352 + combined.field_1350 * combined.field_1350);
            double maxHoriz = 1.60;
            // Only when the horizontal total exceeds 1.60 is it rescaled to exactly 1.60, and only
            // in that case is the vertical part capped at 0.65.
            if (horizLen > maxHoriz) {
                double scale = maxHoriz / horizLen;
                combined = new class_243(combined.field_1352 * scale, Math.min(combined.field_1351, 0.65), combined.field_1350 * scale);
            }
            evvenia$accumulatedKnockback.put(self.method_5667(), combined);

            // Apply immediate pushback, since cancelling method_6005 also
            // cancels vanilla's normal knockback velocity update.
            self.method_18800(
                    current.field_1352 - dir.field_1352 * 0.75,
                    current.field_1351 + extraY * 0.60,
                    current.field_1350 - dir.field_1350 * 0.75);

            ci.cancel();
        }
    }

    @Inject(method = "method_6007", at = @At("HEAD"))
    private void evvenia$releaseAccumulatedKnockback(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        final var world = self.method_73183();
        if (world.method_8608()) return;
        // Entries are removed here, on a server tick after the entity has left every zone, or when
        // the entity is removed.
        if (!evvenia$accumulatedKnockback.containsKey(self.method_5667())) return;

        // While still inside a slowdown zone, keep the accumulation (don't release)
        var zone = EvveniaManager.getAffectingZone(world, self.method_73189());
        if (zone != null) return;

        // Target has exited the zone — release accumulated knockback with a hard safety cap
        class_243 release = evvenia$accumulatedKnockback.remove(self.method_5667());
        // A total whose squared length is 0.01 or less is dropped after removal. Otherwise each
        // axis is clamped, horizontal to ±1.80 and vertical to 0 through 0.75, so stored downward
        // motion is never released.
        if (release != null && release.method_1027() > 0.01) {
            class_243 clamped = new class_243(
                    Math.max(-1.80, Math.min(1.80, release.field_1352)),
                    Math.max(0.00, Math.min(0.75, release.field_1351)),
                    Math.max(-1.80, Math.min(1.80, release.field_1350))
            );
            self.method_18799(self.method_18798().method_1019(clamped));
            self.field_64356 = true;
        }
    }

    // A removed entity (killed, despawned, or a player replaced at respawn) drops its held
    // knockback, so the map doesn't keep it and a new entity with its UUID isn't pushed by it.
    @Inject(method = "method_5650", at = @At("HEAD"))
    private void evvenia$dropAccumulatedKnockback(class_1297.class_5529 reason, CallbackInfo ci) {
        evvenia$accumulatedKnockback.remove(this.method_5667());
    }

    /**
     * On the client, a player is active when the platform reports the ability and it is the client
     * player; on the server, when EvveniaManager.isImmune holds. Active players return false
     * when the fluid at their block position, or at its method_10074 neighbour, matches
     * class_3486.field_15517.
     */
    @Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
    private void evvenia$noWaterFallDamage(double fallDistance, float damageMultiplier, class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player) {
            boolean active = player.method_73183().method_8608()
                    ? (Services.PLATFORM.isClientActive()
                            && Services.PLATFORM.isClientPlayer(player))
                    : EvveniaManager.isImmune(player);
            if (active) {
                if (player.method_73183().method_8316(player.method_24515()).method_15767(class_3486.field_15517)
                        || player.method_73183().method_8316(player.method_24515().method_10074()).method_15767(class_3486.field_15517)) {
                    cir.setReturnValue(false);
                }
            }
        }
    }
}
