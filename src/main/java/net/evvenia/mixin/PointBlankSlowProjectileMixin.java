/*
 * Runs before each SlowProjectile tick so PointBlank projectiles can be paced by a Evvenia
 * zone or a parry flight. While dilated, PointBlank's trajectory is moved into a unique field and
 * left null. BulletTimeManager.processBulletTick then receives the current factor and a flag
 * saying whether dilation applies. Three head injections cover the tick method's name under each
 * loader's mapping, and all forward to one handler. While dilated, the handler also lowers
 * PointBlank's life counter on ticks that fall between dilation intervals.
 */
package net.evvenia.mixin;

import com.vicmatskiv.pointblank.entity.SlowProjectile;
import com.vicmatskiv.pointblank.util.Trajectory;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.bullet.ProjectileDilationAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts PointBlank slow projectiles so they can be slowed by a Evvenia zone
 * (or a parry flight). While dilated, PointBlank's {@code trajectory} is set to
 * {@code null} so its arc simulation does not overwrite the velocity.
 */
@Mixin(SlowProjectile.class)
public abstract class PointBlankSlowProjectileMixin {

    @Shadow(remap = false)
    private Trajectory<?> trajectory;

    // PB's `life` counter, adjusted on ticks between dilation intervals.
    @Shadow(remap = false)
    private int life;

    /** Stashes the trajectory removed while the projectile is dilated. */
    @Unique
    @SuppressWarnings("unused")
    private Trajectory<?> evvenia$savedTrajectory = null;

    /**
     * Shared handler wired to every known {@code tick()} name.
     */
    @Unique
    private void evvenia$handleBeforeTick() {
        class_1297 proj = (class_1297) (Object) this;
        if (!EvveniaServerConfig.forSide(proj.method_73183().method_8608()).modernGunCompat
            && !ProjectileDeflectionManager.isDeflected(proj)) return;
        
        // A deflected projectile has both its trajectory and the stash cleared on every tick, so
        // PointBlank's arc never resumes for it.
        if (ProjectileDeflectionManager.isDeflected(proj)) {
            this.trajectory = null;
            this.evvenia$savedTrajectory = null;
        }

        class_1937 world = proj.method_73183();
        // The server side resolves a zone; the client side uses the platform slowdown factor and
        // counts anything below 1.0 as inside.
        DilationZone zone = proj.method_73183().method_8608() ? null : EvveniaManager.getAffectingZone(world, proj.method_73189());
        boolean inZone = proj.method_73183().method_8608()
            ? Services.PLATFORM.getClientSlowdownFactor(proj) < 1.0
            : zone != null;
        double factor = proj.method_73183().method_8608()
            ? Services.PLATFORM.getClientSlowdownFactor(proj)
            : zone != null ? zone.getSlowdownFactor() : 0.05;

        // Parry flight overrides the zone.
        ParryFlight parry = ProjectileDeflectionManager.flight(proj);
        // A parry flight replaces both values: its movement ratio becomes the factor, and dilation
        // applies only while that ratio is below 1.0. evvenia$paceParry first rescales the
        // velocity to the parry's pace.
        if (parry != null) {
            ((ProjectileDilationAccess) proj).evvenia$paceParry();
            factor = ProjectileDeflectionManager.movementRatio(proj);
            inZone = factor < 1.0;
        }

        if (inZone) {
            // By nulling the trajectory, we skip PointBlank's arc simulation so we can drive linear flight.
            // A near-zero velocity is first seeded from the trajectory's own delta movement.
            if (this.trajectory != null) {
                // A near-zero velocity is seeded by reflection from the trajectory's
                // getDeltaMovement so linear flight does not start stalled; any failure is
                // ignored.
                if (proj.method_18798().method_1027() < 0.001) {
                    try {
                        Method m = this.trajectory.getClass().getMethod("getDeltaMovement");
                        Object res = m.invoke(this.trajectory);
                        if (res instanceof class_243 v) {
                            proj.method_18799(v);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // This runs only on the first dilated tick, because the trajectory stays null
                // afterwards.
                this.evvenia$savedTrajectory = this.trajectory;
                this.trajectory = null;
            }

            // Always process sub-tick ticks at the actual zone factor
            BulletTimeManager.processBulletTick(proj, factor, true);

            // Interval of real ticks per dilated tick.
            // When factor is 0.05, dilationInterval is 20.
            int dilationInterval = (int) Math.max(1, Math.round(1.0 / Math.max(0.01, factor)));

            // Decrement PB's life counter on ticks between dilation intervals.
            if (proj.field_6012 % dilationInterval != 0 && this.life > 0) {
                // For example, factor 0.25 gives an interval of round(1/0.25) = 4, so life loses
                // one here on the three ticks out of every four where field_6012 is not a multiple
                // of 4; the factor is clamped at 0.01, which caps the interval at 100, and life
                // never drops below 0.
                this.life--;
            }
        } else {
            // Outside dilation the bullet manager still receives the tick, with the dilated flag
            // false, and any stashed trajectory is dropped.
            BulletTimeManager.processBulletTick(proj, factor, false);
            this.evvenia$savedTrajectory = null;
        }
    }

    // The tick hook is matched by raw name for each loader / mapping (require = 0).
    @Inject(method = "tick", at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$beforeSlowProjectileTickNeoForge(CallbackInfo ci) {
        // Each injection has require = 0, so only the tick name present at runtime is hooked and
        // the others are skipped without error.
        evvenia$handleBeforeTick();
    }

    @Inject(method = "method_5773", at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$beforeSlowProjectileTickFabric(CallbackInfo ci) {
        evvenia$handleBeforeTick();
    }

    @Inject(method = "m_8119_", at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$beforeSlowProjectileTickSrg(CallbackInfo ci) {
        evvenia$handleBeforeTick();
    }
}
