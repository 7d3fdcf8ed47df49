/*
 * Makes every step inside one rocket tick of method_5773 read state fixed at the start of that
 * tick. The HEAD injection records the ratio, the parry velocity, and whether the FuseClock lets
 * life advance this tick. The redirects that follow then scale the move and the hit trace, weight
 * the thrust, gate the life counter and particles, and keep the launch branch from running twice.
 * Rockets in a ParryFlight take their ratio from ProjectileDeflectionManager and keep a velocity
 * fixed at the flight's native speed. onParried detaches the user, so the user branches stop
 * applying.
 */
package net.evvenia.mixin;

import java.util.OptionalInt;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1671;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.evvenia.api.Services;
import net.evvenia.engine.FuseClock;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionHooks;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paces firework movement, life and particles by the slowdown ratio captured at the start of each
 * tick. Elytra boosts are paced by the factor of the boosted user.
 */
@Mixin(class_1671.class)
public abstract class FireworkRocketEntityMixin implements ProjectileDeflectionHooks {
    @Shadow private int field_7613;
    @Shadow private class_1309 field_7616;
    @Shadow @Final private static class_2940<OptionalInt> field_7611;

    @Unique private final FuseClock evvenia$clock = new FuseClock();
    /**
     * Defaults to 1, so a read before the first HEAD injection leaves values unscaled.
     */
    @Unique private double evvenia$ratio = 1D;
    /**
     * Whether the clock advanced this tick; the life counter and particles change only when it is
     * true.
     */
    @Unique private boolean evvenia$lifeStep;
    @Unique private boolean evvenia$launchHandled;
    /**
     * Limits the weighted thrust to the first velocity write in a tick.
     */
    @Unique private boolean evvenia$thrustWritten;
    @Unique private class_243 evvenia$parryVelocity;

    @Unique
    private static double evvenia$factor(class_1297 entity) {
        return entity.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(entity)
                : EvveniaManager.entitySlowdown(entity);
    }

    @Inject(method = "method_5773", at = @At("HEAD"))
    private void evvenia$prepareRocket(CallbackInfo ci) {
        var self = (class_1671) (Object) this;
        ParryFlight flight = ProjectileDeflectionManager.flight(self);
        evvenia$thrustWritten = false;
        // For example, a ratio of 0.25 means the rocket covers a quarter of its vanilla step this
        // tick.
        evvenia$ratio = flight != null
                ? ProjectileDeflectionManager.movementRatio(self)
                : evvenia$factor(field_7616 == null ? self : field_7616);
        // Keeps the direction and sets the length to the flight's native speed; for example,
        // velocity (0, 0, 3) with native speed 2 becomes (0, 0, 2). It is applied now and again by
        // every thrust write this tick.
        evvenia$parryVelocity = flight == null ? null
                : self.method_18798().method_1029().method_1021(flight.nativeSpeed());
        if (evvenia$parryVelocity != null) {
            self.method_18799(evvenia$parryVelocity);
        }
        evvenia$lifeStep = evvenia$clock.advance(evvenia$ratio);
    }

    @Redirect(method = "method_5773", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1671;method_5784(Lnet/minecraft/class_1313;Lnet/minecraft/class_243;)V"))
    private void evvenia$moveRocket(class_1671 self, class_1313 type, class_243 movement) {
        self.method_5784(type, movement.method_1021(evvenia$ratio));
    }

    @Redirect(method = "method_5773", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1675;method_49997(Lnet/minecraft/class_1297;Ljava/util/function/Predicate;)Lnet/minecraft/class_239;"))
    private class_239 evvenia$traceRocket(class_1297 self, Predicate<class_1297> filter) {
        // The velocity is scaled only for the trace, so the hit test spans the same distance as
        // the scaled move. finally restores it even if the trace throws.
        class_243 velocity = self.method_18798();
        try {
            self.method_18799(velocity.method_1021(evvenia$ratio));
            return class_1675.method_49997(self, filter);
        } finally {
            self.method_18799(velocity);
        }
    }

    @Redirect(method = "method_5773", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1671;method_18799(Lnet/minecraft/class_243;)V"))
    private void evvenia$paceThrust(class_1671 self, class_243 next) {
        // With a user attached the vanilla value is kept, and the user's own velocity is weighted
        // in the redirect below instead.
        if (field_7616 != null) {
            self.method_18799(next);
        } else if (evvenia$parryVelocity != null) {
            self.method_18799(evvenia$parryVelocity);
        } else if (!self.method_7477() && !evvenia$thrustWritten) {
            self.method_18799(self.method_18798().method_35590(next, evvenia$ratio));
            evvenia$thrustWritten = true;
        } else {
            self.method_18799(next);
        }
    }

    @Redirect(method = "method_5773", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1309;method_18799(Lnet/minecraft/class_243;)V"))
    private void evvenia$paceElytraBoost(class_1309 user, class_243 next) {
        // Weighted by the user's own factor rather than the rocket's ratio.
        user.method_18799(user.method_18798().method_35590(next, evvenia$factor(user)));
    }

    @Redirect(method = "method_5773", at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
            target = "Lnet/minecraft/class_1671;field_7613:I"))
    private void evvenia$paceLife(class_1671 self, int next) {
        // On ticks the clock skips, the new life value is dropped and the old one is kept.
        if (evvenia$lifeStep) {
            field_7613 = next;
        }
    }

    @Redirect(method = "method_5773", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD,
            target = "Lnet/minecraft/class_1671;field_7613:I", ordinal = 0))
    private int evvenia$launchOnce(class_1671 self) {
        // For example, on the first tick a life of 0 is returned as is. If the clock holds life at
        // 0 on the next tick, this read returns 1, so a branch that tests for 0 runs only once.
        int soundLife = evvenia$launchHandled && field_7613 == 0 ? 1 : field_7613;
        evvenia$launchHandled = true;
        return soundLife;
    }

    @Redirect(method = "method_5773", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_1937;method_8406(Lnet/minecraft/class_2394;DDDDDD)V"))
    private void evvenia$paceParticles(class_1937 world, class_2394 type,
            double x, double y, double z, double vx, double vy, double vz) {
        // Uses the same gate as the life counter, so particles stay in step with life.
        if (evvenia$lifeStep) {
            world.method_8406(type, x, y, z, vx, vy, vz);
        }
    }

    @Override
    public void evvenia$onParried() {
        // Clearing the user and setting the tracked field_7611 value to empty moves later ticks
        // off the user branches.
        field_7616 = null;
        ((class_1671) (Object) this).method_5841().method_12778(field_7611, OptionalInt.empty());
    }
}
