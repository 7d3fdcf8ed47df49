/*
 * Delays a slowed player's melee attacks through a windup and stretches attack recovery. The
 * method_7324 hook queues the first attacked target and weapon instead of striking. The tail of
 * method_5773 counts the windup down by the combat rate. It then re-calls method_7324 with the
 * releasing flag set, so the queued hit passes the hook. The release is dropped if the player,
 * target or weapon changes, or if the target is out of reach, out of view or blocked.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3959;
import net.evvenia.engine.DilationTiming;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.MeleeAnimationCompat;
import net.evvenia.engine.combat.WeaponClashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerCombatDilationMixin {
    /**
     * Target of the queued attack; null means nothing is queued.
     */
    @Unique private class_1297 evvenia$pendingTarget;
    /**
     * Held item at queue time, compared by identity on release.
     */
    @Unique private class_1799 evvenia$pendingWeapon;
    /**
     * Windup left to count down, starting at 4.0.
     */
    @Unique private double evvenia$windup;
    /**
     * True only while the queued attack is being re-issued, so the hook lets that call through.
     */
    @Unique private boolean evvenia$releasing;

    @Inject(method = "method_7324", at = @At("HEAD"), cancellable = true)
    private void evvenia$windUpAttack(class_1297 target, CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        if (self.method_73183().method_8608() || !(target instanceof class_1309 living)) return;
        if (WeaponClashManager.isReplaying(self)) return;
        if (MeleeAnimationCompat.hasNativeCombatAttack(self)) return;
        // Only the first attack queues. Later attacks during the windup are cancelled without
        // replacing the target, so one slowed swing yields at most one hit.
        if (!evvenia$releasing && EvveniaManager.entitySlowdown(self) < 1.0) {
            if (evvenia$pendingTarget == null) {
                evvenia$pendingTarget = target;
                evvenia$pendingWeapon = self.method_6047();
                evvenia$windup = 4.0;
            }
            ci.cancel();
        } else if (WeaponClashManager.offer(self, living, () -> self.method_7324(target))) {
            ci.cancel();
        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void evvenia$releaseAttack(CallbackInfo ci) {
        class_1657 self = (class_1657) (Object) this;
        class_1297 target = evvenia$pendingTarget;
        if (target == null) return;
        // Death, method_7325, method_6115, a dead target, a changed world or a swapped weapon all
        // discard the queued attack.
        if (!self.method_5805() || self.method_7325() || self.method_6115()
                || !target.method_5805() || target.method_73183() != self.method_73183()
                || self.method_6047() != evvenia$pendingWeapon) {
            evvenia$pendingTarget = null;
            evvenia$pendingWeapon = null;
            return;
        }
        // The countdown moves at the combat rate. If combatRate gave 0.5 per tick, 4.0 would take
        // 8 ticks.
        evvenia$windup -= DilationTiming.combatRate(EvveniaManager.entitySlowdown(self));
        if (evvenia$windup > 0.0) return;
        evvenia$pendingTarget = null;
        evvenia$pendingWeapon = null;
        // Reach is capped at 4.5 plus 0.3 slack and compared squared with method_5858. Example:
        // method_55755 of 3.0 gives 3.3, so the limit is 10.89.
        double reach = Math.min(4.5, self.method_55755()) + 0.3;
        if (self.method_5858(target) > reach * reach) return;

        // Revalidate facing and line of sight before the delayed attack lands.
        class_243 eye = self.method_33571();
        class_243 center = target.method_5829().method_1005();
        // A dot product below 0.35 means the target's center is more than about 69.5 degrees off
        // the look vector.
        if (center.method_1020(eye).method_1029().method_1026(self.method_5720()) < 0.35) return;
        class_239 obstruction = self.method_73183().method_17742(new class_3959(
                eye, center, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, self));
        // Only a ray from eye to center that returns field_1333 lets the hit land.
        if (obstruction.method_17783() != class_239.class_240.field_1333) return;

        // The finally block clears the flag even if the attack throws, so later attacks are not
        // let through unchecked.
        evvenia$releasing = true;
        try { self.method_7324(target); } finally { evvenia$releasing = false; }
    }

    @Inject(method = "method_75203", at = @At("HEAD"), cancellable = true)
    private void evvenia$keepQueuedCooldown(CallbackInfo ci) {
        // During a clash replay, method_75203 is skipped so the queued cooldown state survives the
        // replayed attack.
        if (WeaponClashManager.isReplaying((class_1657) (Object) this)) ci.cancel();
    }

    /**
     * Stretches the attack cooldown by the combat rate while the player is dilated.
     */
    @Inject(method = "method_7279", at = @At("RETURN"), cancellable = true)
    private void evvenia$slowAttackRecovery(CallbackInfoReturnable<Float> cir) {
        double slow = EvveniaManager.entitySlowdown((class_1657) (Object) this);
        if (slow < 1.0) {
            // Worked example: if combatRate gave 2.0, a returned 0.6 would become 0.3.
            cir.setReturnValue((float) (cir.getReturnValue() / DilationTiming.combatRate(slow)));
        }
    }
}
