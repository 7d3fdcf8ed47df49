/*
 * Slows a Superb Warfare throwable projectile inside dilation zones, or while it flies after a
 * parry. At the head of tick, a factor and a movement ratio are computed and stored in unique
 * fields. Later hooks in tick and in projectileMove read those fields to shrink the raycast
 * vector, the position step and the gravity delta. Slowed ticks also bank the unused fraction of a
 * tick, and every read of lifeValue in tick is raised by the whole ticks banked.
 * evvenia$beginBulletTime must run first in each tick, because the other hooks keep no state
 * of their own.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.ProjectilePhysics;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Pseudo
@Mixin(targets = "com/atsuishio/superbwarfare/entity/projectile/FastThrowableProjectile", remap = false)
public abstract class SuperbWarfareFastThrowableMixin {

    @Shadow(remap = false) protected int lifeValue;
    /**
     * A factor of 1 or more means not slowed, and every hook checks for a value below 1 before
     * scaling. Both fields start at 1, so values read before the first tick head leave everything
     * unscaled.
     */
    @Unique private double evvenia$factor = 1;
    @Unique private double evvenia$ratio = 1;
    /**
     * Fractions of a tick lost to slowing, summed over the projectile's life and never reset; at a
     * ratio of 0.25, each slowed tick adds 0.75.
     */
    @Unique private double evvenia$pausedLife;

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void evvenia$beginBulletTime(CallbackInfo ci) {
        class_1297 self = (class_1297)(Object)this;
        // The zone lookup runs only when method_8608 is false; the other branch below uses the
        // platform's client factor instead.
        DilationZone zone = self.method_73183().method_8608() ? null
                : EvveniaManager.getAffectingZone(self.method_73183(), self.method_73189());
        // Outside a parry flight, the factor takes the zone or client slowdown only when
        // modernGunCompat is on and the projectile is not deflected; otherwise it is 1, and the
        // scaling hooks stay inactive.
        this.evvenia$factor = EvveniaServerConfig.forSide(self.method_73183().method_8608()).modernGunCompat && !ProjectileDeflectionManager.isDeflected(self)
                ? (self.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(self)
                : (zone == null ? 1.0 : zone.getSlowdownFactor())) : 1;
        ParryFlight flight = ProjectileDeflectionManager.flight(self);
        // A parry flight overrides the factor with the deflection manager's movement ratio,
        // whatever the config says.
        if (flight != null) {
            this.evvenia$factor = ProjectileDeflectionManager.movementRatio(self);
        }
        // In a slowed parry flight, the ratio is the flight speed over the current speed, capped
        // at 1, with the speed floored at 1e-5 to avoid dividing by zero. Example: a flight speed
        // of 0.5 against a velocity length of 2 gives 0.25. Otherwise,
        // ProjectilePhysics.effectiveRatio derives the ratio from the speed and the factor.
        this.evvenia$ratio = flight != null
                && this.evvenia$factor < 1
                ? Math.min(1, ProjectileDeflectionManager.speed(self, flight)
                        / Math.max(1.0E-5, self.method_18798().method_1033()))
                : ProjectilePhysics.effectiveRatio(
                        self.method_18798().method_1033(), this.evvenia$factor);
        // Called every tick, slowed or not, with the current flag and ratio.
        BulletTimeManager.trackNativeTracer(
                self, this.evvenia$factor < 1, this.evvenia$ratio);
        // A ratio of 1 adds nothing, so a slowed factor whose ratio works out to 1 banks no time.
        if (this.evvenia$factor < 1) this.evvenia$pausedLife += 1 - this.evvenia$ratio;
    }

    @ModifyArg(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/Vec3;add(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;",
            ordinal = 0), remap = false)
    private class_243 evvenia$scaleRaycast(class_243 delta) {
        // Only the first Vec3.add(Vec3) call in tick is targeted; its argument is shrunk by the
        // ratio when slowed.
        return this.evvenia$factor < 1 ? delta.method_1021(this.evvenia$ratio) : delta;
    }

    @ModifyArgs(method = "projectileMove", at = @At(value = "INVOKE",
            target = "Lcom/atsuishio/superbwarfare/entity/projectile/FastThrowableProjectile;setPos(DDD)V",
            ordinal = 0), remap = false)
    private void evvenia$scaleMovement(Args args) {
        if (this.evvenia$factor >= 1) return;
        class_1297 self = (class_1297)(Object)this;
        // Each coordinate keeps the current position and scales only the step toward the target: x
        // of 10, target 14 and ratio 0.25 give 10 + 4 × 0.25 = 11.
        args.set(0, self.method_23317() + (args.<Number>get(0).doubleValue() - self.method_23317()) * this.evvenia$ratio);
        args.set(1, self.method_23318() + (args.<Number>get(1).doubleValue() - self.method_23318()) * this.evvenia$ratio);
        args.set(2, self.method_23321() + (args.<Number>get(2).doubleValue() - self.method_23321()) * this.evvenia$ratio);
    }

    @ModifyArg(method = "projectileMove", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/Vec3;add(DDD)Lnet/minecraft/world/phys/Vec3;",
            ordinal = 0), index = 1, remap = false)
    private double evvenia$scaleGravity(double gravityDelta) {
        // Index 1 is the y argument of add(DDD), so only the vertical term is scaled, linearly by
        // the ratio.
        return this.evvenia$factor < 1 ? gravityDelta * this.evvenia$ratio : gravityDelta;
    }

    // Extends the lifetime by the ticks skipped while slowed, capped at Integer.MAX_VALUE.
    @Redirect(method = "tick", at = @At(value = "FIELD",
            target = "Lcom/atsuishio/superbwarfare/entity/projectile/FastThrowableProjectile;lifeValue:I",
            opcode = Opcodes.GETFIELD), remap = false)
    private int evvenia$extendLife(@Coerce Object projectile) {
        // The headroom is computed in long so that lifeValue plus the banked ticks stays at or
        // below Integer.MAX_VALUE. Example: lifeValue 100 with 3.7 banked ticks reads as 103.
        return this.lifeValue + (int) Math.min((long) Integer.MAX_VALUE - this.lifeValue,
                Math.floor(this.evvenia$pausedLife));
    }
}
