/*
 * Slows mob thinking, head turning and melee inside dilation zones, and gives mobs a melee windup.
 * Each throttled hook lets a mob act only on ticks where the world time from method_75260, plus
 * the mob's method_5628 value, is divisible by a rate taken from the zone's slowdown factor. The
 * melee hook first asks holdMeleeAttack whether to hold the attack. If not held, it offers the
 * attack to WeaponClashManager. The windup target field is shared between the tick hooks, which
 * clear it, and holdMeleeAttack, which sets it and times it.
 */
package net.evvenia.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5137;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.combat.MobMeleeWindup;
import net.evvenia.engine.combat.WeaponClashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class MobEntityMixin implements MobMeleeWindup {
    /**
     * Skips AI ticks while inside a dilation zone so the mob thinks at the slowed cadence.
     */
    @Inject(method = "method_6023", at = @At("HEAD"), cancellable = true)
    private void evvenia$slowMobAiGoalThinking(CallbackInfo ci) {
        class_1308 mob = (class_1308) (Object) this;
        class_1937 world = mob.method_73183();
        // AI throttling and windup bookkeeping run only when method_8608 is false.
        if (world.method_8608()) return;

        DilationZone zone = EvveniaManager.getAffectingZone(world, mob.method_73189());
        // For class_5137 mobs, a stored windup target is dropped if it has died, if method_42150
        // rejects it, or if there is no zone and the target is not immune. The next attack then
        // starts a fresh windup.
        if (mob instanceof class_5137 && this.evvenia$windupTarget instanceof class_1309 target
                && (!target.method_5805()
                        || !mob.method_42150(target)
                        || zone == null && !EvveniaManager.isImmune(target))) {
            this.evvenia$windupTarget = null;
        }

        if (zone != null) {
            double slow = zone.getSlowdownFactor();
            // Skip rate example: a factor of 0.25 gives round(4) = 4, so the mob thinks one tick
            // in four. A factor of 0.8 gives round(1.25) = 1, which is raised to 2, so any zone
            // skips at least every other tick.
            int rate = Math.max(2, (int) Math.round(1.0 / slow));
            // Adding the mob's method_5628 value offsets each mob's phase, so mobs in one zone do
            // not all act on the same tick. Math.abs keeps the remainder non-negative.
            if ((world.method_75260() + Math.abs(mob.method_5628())) % rate != 0L) {
                ci.cancel();
                return;
            }
        }
    }

    /**
     * Dampens head-rotation tracking speed in slowmo.
     */
    @Inject(method = "method_6031", at = @At("HEAD"), cancellable = true)
    private void evvenia$slowTurnHead(float bodyYaw, CallbackInfo ci) {
        class_1308 mob = (class_1308) (Object) this;
        class_1937 world = mob.method_73183();
        DilationZone zone = EvveniaManager.getAffectingZone(world, mob.method_73189());
        // Unlike the other hooks, this one has no method_8608 check, and immune mobs keep full
        // head-turn speed.
        if (zone != null && !EvveniaManager.isImmune(mob)) {
            double slow = zone.getSlowdownFactor();
            int rate = Math.max(2, (int) Math.round(1.0 / slow));
            if ((world.method_75260() + Math.abs(mob.method_5628())) % rate != 0L) {
                evvenia$cancelTurnHead(ci);
            }
        }
    }

    @Unique
    private void evvenia$cancelTurnHead(CallbackInfo ci) {
        ci.cancel();
    }

    /**
     * Forces mobs to run their tick logic only at the scaled pulse rate.
     */
    @Inject(method = "method_5958", at = @At("HEAD"), cancellable = true)
    private void evvenia$slowMobCustomTick(class_3218 serverWorld, CallbackInfo ci) {
        class_1308 mob = (class_1308) (Object) this;
        // Falls back to the mob's own world when no server world is passed.
        class_1937 world = serverWorld != null ? serverWorld : mob.method_73183();
        if (world.method_8608()) return;

        DilationZone zone = EvveniaManager.getAffectingZone(world, mob.method_73189());
        if (zone != null) {
            double slow = zone.getSlowdownFactor();
            int rate = Math.max(2, (int) Math.round(1.0 / slow));
            if ((world.method_75260() + Math.abs(mob.method_5628())) % rate != 0L) {
                ci.cancel(); // Skip normal processing this tick!
                return;
            }
        }
        // Mobs that are not class_5137 clear the windup target once they have no method_5968
        // target, or once method_42150 rejects it.
        if (!(mob instanceof class_5137)) {
            class_1309 target = mob.method_5968();
            if (target == null || !mob.method_42150(target)) {
                this.evvenia$windupTarget = null;
            }
        }
    }

    /**
     * Holds the melee attack through a windup while dilation applies, or hands it to the clash manager.
     */
    @Inject(method = "method_6121", at = @At("HEAD"), cancellable = true)
    private void evvenia$delayMeleeAttack(class_3218 serverWorld, class_1297 target, CallbackInfoReturnable<Boolean> cir) {
        class_1308 mob = (class_1308) (Object) this;
        class_1937 world = serverWorld != null ? serverWorld : mob.method_73183();
        // A replay re-enters method_6121 through the Runnable given to offer, so replays skip both
        // the hold and the clash manager.
        if (world.method_8608() || WeaponClashManager.isReplaying(mob)) return;
        // A held attack and an attack taken by the clash manager both cancel with false. The
        // Runnable lets the manager run the real attack later.
        if (this.evvenia$holdMeleeAttack(target, true)
                || target instanceof class_1309 living
                && WeaponClashManager.offer(mob, living, () -> mob.method_6121(serverWorld, target))) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Start time of the current windup, in method_75260 units.
     */
    @Unique private long evvenia$attackWindupStartTime = 0;
    /**
     * Compared by identity, so a different target entity restarts the windup.
     */
    @Unique private class_1297 evvenia$windupTarget;

    @Override
    public boolean evvenia$holdMeleeAttack(class_1297 target, boolean swingOnStart) {
        class_1308 self = (class_1308) (Object) this;
        class_1937 world = self.method_73183();
        boolean immunePlayerTarget = target instanceof class_1657 player
                && EvveniaManager.isImmune(player);
        boolean affected = immunePlayerTarget
                || EvveniaManager.getAffectingZone(world, self.method_73189()) != null;
        if (!affected) {
            this.evvenia$windupTarget = null;
            return false;
        }

        long time = world.method_75260();
        if (this.evvenia$windupTarget != target) {
            this.evvenia$windupTarget = target;
            this.evvenia$attackWindupStartTime = time;
            if (swingOnStart) {
                self.method_6104(class_1268.field_5808);
            }
            return true;
        }
        if (time - this.evvenia$attackWindupStartTime < 24L) {
            return true;
        }
        this.evvenia$attackWindupStartTime = time;
        return false;
    }

}
