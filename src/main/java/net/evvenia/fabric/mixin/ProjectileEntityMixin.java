/*
 * Slows projectiles at the start of each tick while they are in a dilation zone, and restores
 * their speed once they leave. Each tick first gets a slowdown factor and whether a zone applies,
 * from client-wide state on the client or from a zone lookup at the entity's position on the
 * server. Gun bullets are handed to BulletTimeManager. Other projectiles are scaled down once on
 * entry, get a small horizontal boost on later in-zone ticks, and are scaled back up on the first
 * tick outside. The three unique fields carry this entry and exit state on each entity between
 * ticks.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1665;
import net.minecraft.class_1668;
import net.minecraft.class_1676;
import net.minecraft.class_1686;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1676.class)
public abstract class ProjectileEntityMixin extends class_1297 {

    public ProjectileEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Unique
    private boolean evvenia$slowed = false;
    @Unique
    private class_243 evvenia$originalVelocity = null;
    @Unique
    private double evvenia$appliedFactor = 0.05;

    @Inject(method = "tick", at = @At("HEAD"))
    private void evvenia$smoothProjectileSlowMo(CallbackInfo ci) {
        class_1676 self = (class_1676) (Object) this;
        class_1937 world = this.method_37908();

        double factor;
        boolean inZone;

        if (world.method_8608()) {
            factor = EvveniaClient.getSlowdownFactor();
            inZone = EvveniaClient.isActive();
        } else {
            DilationZone zone = EvveniaManager.getAffectingZone(world, this.method_19538());
            factor = zone != null ? zone.getSlowdownFactor() : 0.05;
            inZone = zone != null;
        }

        // Bullets skip all the logic below, so their slowed state is never set or reversed here.
        if (net.evvenia.engine.bullet.BulletTimeManager.isGunBullet(self)) {
            net.evvenia.engine.bullet.BulletTimeManager.processBulletTick(self, factor, inZone);
            return;
        }

        if (inZone) {
            class_243 currentVel = this.method_18798();

            if (!evvenia$slowed) {
                evvenia$appliedFactor = factor;

                // 1. Capture the original velocity
                double currentSpeed = currentVel.method_1033();

                // 2. Slow or stationary arrows get a minimum forward speed
                if (((Object) this) instanceof class_1665 && currentSpeed < 1.2) {
                    // Use the current direction, or +Z if it's standing still
                    class_243 dir = (currentSpeed > 0.001) ? currentVel.method_1029() : new class_243(0, 0, 1);

                    // An arrow moving at 0.5 becomes 1.6 along its direction, then 0.08 after a
                    // factor of 0.05 is applied below.
                    currentVel = dir.method_1021(1.6);
                }

                evvenia$originalVelocity = currentVel;
                this.method_18799(currentVel.method_1021(factor));
                evvenia$slowed = true;

                // Projectile specific scaling
                if (((Object) this) instanceof class_1668 fireball) {
                    // Scaled by the same factor as velocity, and divided back on exit so the two
                    // stay in step.
                    fireball.field_51893 *= factor;
                }
            } else {
                // Counter horizontal drag while airborne
                if (!this.method_24828()) {
                    double maxBoost = 0.01;
                    // With factor 0.05 this is 0.01 × 0.95 = 0.0095, so the x and z components
                    // grow by 0.95% each airborne tick, while y is left unchanged. Stronger
                    // slowdown (a smaller factor) gives a larger boost.
                    double horizontalBoost = maxBoost * (1.0 - factor);

                    class_243 vel = this.method_18798();
                    this.method_18800(vel.field_1352 * (1.0 + horizontalBoost), vel.field_1351, vel.field_1350 * (1.0 + horizontalBoost));
                }
            }

            // Trail particles for moving projectiles on the client
            if (world.method_8608() && this.method_18798().method_1027() > 0.001) {
                if (world.field_9229.method_43057() < 0.35f) { // 35% chance per tick
                    world.method_8406(class_2398.field_29644,
                            this.method_23317(), this.method_23318(), this.method_23321(),
                            0, 0.01, 0);
                }
            }
        } else {
            if (evvenia$slowed) {
                // Falls back to 0.05 when the stored factor is near zero, since 1.0 / 0 would give
                // an infinite velocity.
                double applied = evvenia$appliedFactor > 0.001 ? evvenia$appliedFactor : 0.05;
                class_243 currentVel = this.method_18798();

                if (currentVel.method_1027() > 0.0001) {
                    // Undoes the entry scaling: with applied 0.05 the velocity is multiplied by
                    // 20.
                    this.method_18799(currentVel.method_1021(1.0 / applied));
                } else if (evvenia$originalVelocity != null) {
                    this.method_18799(evvenia$originalVelocity);
                }

                evvenia$slowed = false;

                // Reset projectile specifics
                if (((Object) this) instanceof class_1668 fireball) {
                    fireball.field_51893 /= applied;
                }
            }
        }
    }

    /**
     * Checks the known types first, then a getGravity method, then a gravity field, returning 0.03
     * when none yields a number. Any reflection failure is swallowed and simply moves on to the
     * next step.
     */
    @Unique
    private static double evvenia$getGravity(class_1676 entity) {
        if (entity instanceof class_1665)
            return 0.05;
        if (entity instanceof class_1668)
            return 0.0;
        if (entity instanceof class_1686)
            return 0.05;
        // Attempt to read getGravity() via reflection if present (some mods)
        try {
            java.lang.reflect.Method getter = entity.getClass().getMethod("getGravity");
            Object value = getter.invoke(entity);
            if (value instanceof Number)
                return ((Number) value).doubleValue();
        } catch (Throwable ignored) {
        }
        // Attempt to read 'gravity' field via reflection
        try {
            java.lang.reflect.Field field = entity.getClass().getDeclaredField("gravity");
            field.setAccessible(true);
            Object value = field.get(entity);
            if (value instanceof Number)
                return ((Number) value).doubleValue();
        } catch (Throwable ignored) {
        }
        // fallback
        return 0.03;
    }

}
