/*
 * Slows Superb Warfare's main projectile class inside dilation zones, or while it flies after a
 * parry, with every hook placed in tick. The head injection picks a factor from the zone, the
 * client slowdown or a parry flight, derives the movement ratio and banks slowed-tick time. Later
 * hooks in the same tick read those fields to shrink the raycast vector, the position step and the
 * gravity term. The first setPos call and the first setPosRaw call both go through
 * evvenia$scalePosition, so whichever one a tick reaches gets the same shortened step.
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
@Mixin(targets = "com/atsuishio/superbwarfare/entity/projectile/ProjectileEntity", remap = false)
public abstract class SuperbWarfareProjectileMixin {

    /**
     * Never written here; only its reads in tick are altered, by evvenia$extendLife.
     */
    @Shadow(remap = false) protected int lifeValue;
    /**
     * A factor of 1 or more means not slowed. Both fields start at 1, so any hook reading them
     * before the first tick head leaves values unscaled.
     */
    @Unique private double evvenia$factor = 1;
    @Unique private double evvenia$ratio = 1;
    /**
     * Fractions of a tick lost to slowing, summed over the projectile's life and never reset; a
     * ratio of 0.4 adds 0.6 per slowed tick.
     */
    @Unique private double evvenia$pausedLife;

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void evvenia$beginBulletTime(CallbackInfo ci) {
        class_1297 self = (class_1297)(Object)this;
        // The zone is looked up only when method_8608 is false; the branch below uses the
        // platform's client factor instead.
        DilationZone zone = self.method_73183().method_8608() ? null
                : EvveniaManager.getAffectingZone(self.method_73183(), self.method_73189());
        // Outside a parry flight, the factor is below 1 only when modernGunCompat is on, the
        // projectile is not deflected and a slowdown applies; otherwise it is 1.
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
        // In a slowed parry flight, the ratio is the flight speed divided by the current speed,
        // capped at 1, with a 1e-5 floor on the divisor. Example: a flight speed of 1 against a
        // velocity length of 4 gives 0.25. Otherwise, ProjectilePhysics.effectiveRatio derives the
        // ratio from the speed and the factor.
        this.evvenia$ratio = flight != null
                && this.evvenia$factor < 1
                ? Math.min(1, ProjectileDeflectionManager.speed(self, flight)
                        / Math.max(1.0E-5, self.method_18798().method_1033()))
                : ProjectilePhysics.effectiveRatio(
                        self.method_18798().method_1033(), this.evvenia$factor);
        // Called every tick, slowed or not, with the current flag and ratio.
        BulletTimeManager.trackNativeTracer(
                self, this.evvenia$factor < 1, this.evvenia$ratio);
        // Banks nothing when the ratio is 1, even if the factor is below 1.
        if (this.evvenia$factor < 1) this.evvenia$pausedLife += 1 - this.evvenia$ratio;
    }

    @ModifyArg(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/Vec3;add(Lnet/minecraft/world/phys/Vec3;)Lnet/minecraft/world/phys/Vec3;",
            ordinal = 0), remap = false)
    private class_243 evvenia$scaleRaycast(class_243 delta) {
        // Only the first Vec3.add(Vec3) call in tick is targeted; its argument is multiplied by
        // the ratio when slowed.
        return this.evvenia$factor < 1 ? delta.method_1021(this.evvenia$ratio) : delta;
    }

    @ModifyArgs(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/atsuishio/superbwarfare/entity/projectile/ProjectileEntity;setPos(DDD)V",
            ordinal = 0), remap = false)
    private void evvenia$scaleServerMovement(Args args) {
        // setPos and setPosRaw are hooked separately but share one body, so both paths shorten the
        // step in the same way.
        evvenia$scalePosition(args);
    }

    @ModifyArgs(method = "tick", at = @At(value = "INVOKE",
            target = "Lcom/atsuishio/superbwarfare/entity/projectile/ProjectileEntity;setPosRaw(DDD)V",
            ordinal = 0), remap = false)
    private void evvenia$scaleClientMovement(Args args) {
        evvenia$scalePosition(args);
    }

    // Shortens the step from the current position to the target by the movement ratio.
    @Unique
    private void evvenia$scalePosition(Args args) {
        // When not slowed, the target coordinates pass through exactly as given.
        if (this.evvenia$factor >= 1) return;
        class_1297 self = (class_1297)(Object)this;
        // Only the step from the current position is scaled: y of 64, target 62 and ratio 0.5 give
        // 64 + (−2) × 0.5 = 63.
        args.set(0, self.method_23317() + (args.<Number>get(0).doubleValue() - self.method_23317()) * this.evvenia$ratio);
        args.set(1, self.method_23318() + (args.<Number>get(1).doubleValue() - self.method_23318()) * this.evvenia$ratio);
        args.set(2, self.method_23321() + (args.<Number>get(2).doubleValue() - self.method_23321()) * this.evvenia$ratio);
    }

    @ModifyArg(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/Vec3;add(DDD)Lnet/minecraft/world/phys/Vec3;",
            ordinal = 0), index = 1, remap = false)
    private double evvenia$scaleGravity(double gravityDelta) {
        // Index 1 is the y argument of the first add(DDD) in tick, so only that vertical term is
        // scaled, linearly by the ratio.
        return this.evvenia$factor < 1 ? gravityDelta * this.evvenia$ratio : gravityDelta;
    }

    // Extends the lifetime by the ticks skipped while slowed, capped at Integer.MAX_VALUE.
    @Redirect(method = "tick", at = @At(value = "FIELD",
            target = "Lcom/atsuishio/superbwarfare/entity/projectile/ProjectileEntity;lifeValue:I",
            opcode = Opcodes.GETFIELD), remap = false)
    private int evvenia$extendLife(@Coerce Object projectile) {
        // The long subtraction keeps the sum at or below Integer.MAX_VALUE; only whole banked
        // ticks count, so 2.9 banked ticks add 2.
        return this.lifeValue + (int) Math.min((long) Integer.MAX_VALUE - this.lifeValue,
                Math.floor(this.evvenia$pausedLife));
    }
}
