/*
 * Lets the clash manager take over the tactical melee item's swing before it strikes. The redirect
 * wraps the Optional.ifPresent call that runs the strike inside "attack". It either runs the
 * strike at once or hands the manager a Runnable that runs it later. nativeReach reads the swing's
 * range through reflection. Any failure gives 0, which sends the swing down the direct path, so
 * the item still works when its data cannot be read.
 */
package net.evvenia.mixin;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.evvenia.engine.combat.WeaponClashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "me.xjqsh.lrtactical.item.MeleeItem", remap = false)
public abstract class LrMeleeClashMixin {

    /*
     * Offers the native melee swing to the clash manager before it strikes; the strike
     * runs directly when the swing is not taken.
     */
    @Redirect(
            method = "attack",
            at = @At(value = "INVOKE", target = "Ljava/util/Optional;ifPresent(Ljava/util/function/Consumer;)V"),
            remap = false,
            require = 1
    )
    private void evvenia$offerLrSwing(Optional<Object> index, Consumer<Object> strike,
            class_1657 player, class_1799 stack, @Coerce Object action, List<class_1297> targets, int combo) {
        // Swings that are not eligible strike as before. These are: the method_8608 side, a stack
        // that is not the player's method_6047 item, no targets, an empty index, or a replay
        // already under way. The replay check stops a replayed strike from being offered a second
        // time.
        if (player.method_73183().method_8608() || player.method_6047() != stack || targets.isEmpty()
                || !index.isPresent() || WeaponClashManager.isReplaying(player)) {
            index.ifPresent(strike);
            return;
        }
        // A reach of 0 or less means no usable range was found, so the manager is skipped.
        double reach = nativeReach(index.get(), action, combo);
        // The manager gets a Runnable that re-runs the original ifPresent. If it declines by
        // returning false, the strike runs now, so every swing lands exactly once on one path or
        // the other.
        if (reach <= 0.0 || !WeaponClashManager.offerNativeSwing(player, targets, reach,
                () -> index.ifPresent(strike))) {
            index.ifPresent(strike);
        }
    }

    /**
     * Follows getData, then getAttackInfo, then getAttackInfo(action, combo), then getFactor, then
     * getHitbox, then ITargetFilter.getMaxRange. It returns 0 if any step is null, if the factor
     * is 0 or less, or if a reflective step throws.
     */
    @Unique
    private static double nativeReach(Object index, Object action, int combo) {
        try {
            Object data = index.getClass().getMethod("getData").invoke(index);
            Object combat = data.getClass().getMethod("getAttackInfo").invoke(data);
            if (combat == null) return 0.0;
            Object move = combat.getClass()
                    .getMethod("getAttackInfo", action.getClass(), int.class)
                    .invoke(combat, action, combo);
            if (move == null) return 0.0;
            double factor = ((Number) move.getClass().getMethod("getFactor").invoke(move)).doubleValue();
            if (factor <= 0.0) return 0.0;
            Object hitbox = move.getClass().getMethod("getHitbox").invoke(move);
            // The interface is loaded through the item's own class loader without initialising it,
            // so it resolves in the same loader as the data it reads.
            Class<?> filter = Class.forName("me.xjqsh.lrtactical.api.collision.ITargetFilter",
                    false, index.getClass().getClassLoader());
            return ((Number) filter.getMethod("getMaxRange").invoke(hitbox)).doubleValue();
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            return 0.0;
        }
    }
}
