/*
 * Paces every class_1676 projectile through Evvenia dilation, at most once per world tick.
 * Parried projectiles follow their ParryFlight ratio and gun bullets are handed to
 * BulletTimeManager. Any other projectile has its velocity scaled by the zone factor on entry,
 * rescaled when the factor changes, and restored to its remembered speed on exit. Through
 * ProjectileDilationAccess, other code can pace a tick, read or set the parry flight, read the
 * unslowed velocity or clear the dilation state.
 */
package net.evvenia.mixin;

import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1665;
import net.minecraft.class_1668;
import net.minecraft.class_1671;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.evvenia.api.Services;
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
 * Slows vanilla-physics projectiles (arrows, tridents, snowballs, potions, …) while they're
 * inside an active Evvenia zone, and restores their original speed when they leave it.
 * Gun bullets are handed to {@link BulletTimeManager}; parried projectiles follow their
 * {@link ParryFlight}.
 */
@Mixin(class_1676.class)
public abstract class ProjectileEntityMixin extends class_1297 implements ProjectileDilationAccess {

    public ProjectileEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }


    /**
     * True from zone entry until exit; it chooses between the entry, rescale and restore branches.
     */
    @Unique
    private boolean evvenia$slowed = false;

    // Velocity before the zone slowed the projectile.
    @Unique
    private class_243 evvenia$originalVelocity = null;

    /**
     * The factor currently applied to the velocity, used as the divisor when the zone factor
     * changes; clearing resets it to 0.05.
     */
    @Unique
    private double evvenia$appliedFactor = 0.05;

    // Re-tick once per world tick, not once per tick() call.
    @Unique
    private long evvenia$lastDilationTick = Long.MIN_VALUE;
    /**
     * Stored with the tick number so the once-per-tick guard also resets when the projectile moves
     * to another world.
     */
    @Unique
    private class_1937 evvenia$lastDilationWorld;

    /**
     * Filled lazily from the command tags by evvenia$parryFlight, or set directly.
     */
    @Unique
    private ParryFlight evvenia$flight;

    @Shadow
    private boolean field_23740;

    @Override
    public void evvenia$paceTick() {
        // Passing null works because the handler never touches its callback.
        evvenia$smoothProjectileSlowMo(null);
    }

    @Override
    public ParryFlight evvenia$parryFlight() {
        // Only the first tag that decodes is used; if none decodes, null is returned and the tags
        // are scanned again on the next call.
        if (evvenia$flight == null) {
            // Restore a saved flight from the entity's command tags.
            for (String raw : this.method_5752()) {
                Optional<ParryFlight> saved = ParryFlight.decode(raw);
                if (saved.isPresent()) {
                    evvenia$flight = saved.get();
                    break;
                }
            }
        }
        return evvenia$flight;
    }

    @Override
    public void evvenia$setParryFlight(ParryFlight flight) {
        evvenia$flight = flight;
    }

    @Override
    public class_243 evvenia$undilatedVelocity() {
        // While slowed, callers get the velocity recorded before slowing rather than the scaled
        // current one.
        return evvenia$slowed && evvenia$originalVelocity != null
            ? evvenia$originalVelocity
            : this.method_18798();
    }

    @Override
    public void evvenia$clearDilation() {
        // Resets everything that zone entry sets, so the next in-zone tick treats the projectile
        // as freshly entering.
        evvenia$slowed = false;
        evvenia$originalVelocity = null;
        evvenia$appliedFactor = 0.05;
        field_23740 = false;
    }

    @Override
    public void evvenia$paceParry() {
        ParryFlight parry = ProjectileDeflectionManager.flight(this);
        // Skipped whenever evvenia$embedded() reports true.
        if (parry != null && !evvenia$embedded()) {
            double movementRatio = ProjectileDeflectionManager.movementRatio(this);
            // Rescaling continues while either the new or the last ratio is below 1.0, which
            // covers the tick where the ratio returns to 1.0 so full speed is restored once; for
            // example, nativeSpeed 3.0 at ratio 0.1 gives speed 0.3 along the current heading.
            if (movementRatio < 1.0 || this.evvenia$appliedFactor < 1.0) {
                this.method_18799(this.method_18798().method_1029().method_1021(parry.nativeSpeed() * movementRatio));
                // field_64356 is set only when the ratio differs from the one last applied.
                if (movementRatio != this.evvenia$appliedFactor) {
                    this.field_64356 = true;
                }
            }
            this.evvenia$appliedFactor = movementRatio;
        }
    }

    @SuppressWarnings("unused")
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void evvenia$smoothProjectileSlowMo(final CallbackInfo ci) {
        final class_1937 tickWorld = this.method_73183();
        // The world identity and method_75260 together form the guard, so a second call within the
        // same tick, such as one through evvenia$paceTick, returns here.
        if (evvenia$lastDilationWorld == tickWorld && evvenia$lastDilationTick == tickWorld.method_75260()) {
            // Already handled during this world tick.
            return;
        }
        evvenia$lastDilationWorld = tickWorld;
        evvenia$lastDilationTick = tickWorld.method_75260();
        final class_1676 self = (class_1676) (Object) this;
        if (BulletTimeManager.isIronSpellProjectile(self)) {
            return;
        }
        // Superb Warfare projectiles and firework rockets are left alone.
        if (BulletTimeManager.isSuperbWarfareProjectile(self) || self instanceof class_1671) {
            return;
        }

        // Perfect-parry flight: paced by its own movement ratio.
        ParryFlight parry = ProjectileDeflectionManager.flight(self);
        if (parry != null) {
            double movementRatio = ProjectileDeflectionManager.movementRatio(self);
            // class_1665 projectiles skip the velocity pacing here, but gun bullets under a parry
            // still get processBulletTick.
            if (!(self instanceof class_1665)) {
                evvenia$paceParry();
            }
            if (BulletTimeManager.isGunBullet(self)) {
                BulletTimeManager.processBulletTick(self, movementRatio, movementRatio < 1.0);
            }
            return;
        }

        final class_1937 world = this.method_73183();
        final DilationZone zone = world.method_8608() ? null : EvveniaManager.getAffectingZone(world, this.method_73189());
        // Unlike the SlowProjectile handler, a zone whose factor is 1.0 or above does not count as
        // inside.
        final boolean inZone = world.method_8608()
            ? Services.PLATFORM.getClientSlowdownFactor(this) < 1.0
            : zone != null && zone.getSlowdownFactor() < 1.0;
        final double factor = world.method_8608()
            ? Services.PLATFORM.getClientSlowdownFactor(this)
            : zone != null ? zone.getSlowdownFactor() : 0.05;

        // Gun bullets take the zone factor through BulletTimeManager and skip the velocity scaling
        // below.
        if (BulletTimeManager.isGunBullet(self)) {
            BulletTimeManager.processBulletTick(self, factor, inZone);
            return;
        }

        if (inZone) {
            class_243 current = this.method_18798();
            if (!this.evvenia$slowed) {
                // --- Entering the zone: remember the original velocity and scale it down ---
                this.evvenia$appliedFactor = factor;
                double speed = current.method_1033();
                // The stored velocity is cleared on exit, so a projectile that re-enters records
                // the velocity it re-enters with.
                if (this.evvenia$originalVelocity == null || this.evvenia$originalVelocity.method_1027() < 0.01) {
                    this.evvenia$originalVelocity = current;
                }
                // An almost stationary projectile is marked slowed without scaling; otherwise, for
                // example, speed 2.0 at factor 0.05 becomes 0.1.
                if (speed > 0.01) {
                    this.method_18799(current.method_1021(factor));
                    this.field_64356 = true;
                }
                this.evvenia$slowed = true;
            } else {
                // --- Zone factor changed: rescale relative to the applied factor ---
                if (factor != this.evvenia$appliedFactor) {
                    // Dividing out the old factor rescales the velocity: a change from 0.05 to 0.1
                    // doubles it.
                    this.method_18799(this.method_18798().method_1021(factor / this.evvenia$appliedFactor));
                    this.evvenia$appliedFactor = factor;
                    this.field_64356 = true;
                }
                // Compensates the explosive projectile's per-tick drag (1 / 0.95).
                if (self instanceof class_1668) {
                    // Applied on every slowed tick after the entry tick, not on the entry tick
                    // itself.
                    this.method_18799(this.method_18798().method_1021(1.0526315789473684));
                }
            }
        } else if (this.evvenia$slowed) {
            // --- Restore velocity when leaving the zone, keeping the current direction ---
            if (this.evvenia$originalVelocity != null && this.evvenia$originalVelocity.method_1027() > 0.01) {
                // The remembered speed is restored along the current heading, so a direction
                // change while slowed is kept; a degenerate heading falls back to the original
                // vector.
                class_243 currentDir = this.method_18798().method_1029();
                if (currentDir.method_1027() > 0.5) {
                    this.method_18799(currentDir.method_1021(this.evvenia$originalVelocity.method_1033()));
                } else {
                    this.method_18799(this.evvenia$originalVelocity);
                }
                this.field_64356 = true;
            }
            // The slowed flag is cleared even when no usable original velocity was recorded.
            this.evvenia$slowed = false;
            this.evvenia$originalVelocity = null;
        }
    }


}
