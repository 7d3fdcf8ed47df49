/*
 * Hooks the optional JEG BulletEntity through string targets so the mod still loads without it. At
 * the head of tick the bullet's slowdown goes to BulletTimeManager. Inside tick, the native
 * gravity step and the ticks-lived counter are both paced by the one ratio from evvenia$ratio.
 */
package net.evvenia.mixin;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2945;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Optional JEG compatibility hook. Uses string targets so Evvenia can boot without JEG.
 * Scales tick() gravity and lifetime.
 */
@Pseudo
@Mixin(targets = "ttv/migami/jeg/entity/BulletEntity", remap = false)
public abstract class JustEnoughGunsBulletMixin {
    @Shadow(remap = false)
    @Final
    private static class_2940<Integer> DATA_TICKS_LIVED;

    /**
     * Carries the fractional lifetime progress between ticks; it starts at 0 for each bullet and
     * is back in [0, 1) after each update.
     */
    @Unique
    private double evvenia$lifeFraction;

    /**
     * A deflected flight takes precedence and supplies its own ratio. Otherwise the ratio is 1.0
     * unless modernGunCompat is on for this side, in which case it comes from the entity's
     * slowdown.
     */
    @Unique
    private double evvenia$ratio() {
        final var self = (class_1297) (Object) this;
        if (ProjectileDeflectionManager.flight(self) != null) {
            return ProjectileDeflectionManager.movementRatio(self);
        }
        if (!EvveniaServerConfig.forSide(self.method_73183().method_8608()).modernGunCompat) return 1.0;
        return BulletTimeManager.effectiveMovementRatio(self, EvveniaManager.entitySlowdown(self));
    }

    @Inject(method = "tick", at = @At("HEAD"), remap = false)
    private void evvenia$beforeNativeBulletTick(CallbackInfo ci) {
        final var self = (class_1297) (Object) this;
        double factor = EvveniaManager.entitySlowdown(self);
        BulletTimeManager.processBulletTick(self, factor, factor < 1.0);
    }

    /**
     * Caches one reflective handle to the static applyGravity per GunStats runtime class, loading
     * BulletEntity through that class's loader without initializing it. A missing method surfaces
     * as an IllegalStateException on first use.
     */
    @Unique
    private static final ClassValue<Method> EVVENIA_GRAVITY = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> stats) {
            try {
                var bullet = Class.forName("ttv.migami.jeg.entity.BulletEntity", false, stats.getClassLoader());
                var method = bullet.getDeclaredMethod("applyGravity", class_243.class, stats);
                method.setAccessible(true);
                return method;
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Unsupported JEG gravity API", error);
            }
        }
    };

    @Redirect(method = "tick", remap = false,
            at = @At(value = "INVOKE",
                    target = "Lttv/migami/jeg/entity/BulletEntity;applyGravity(Lnet/minecraft/world/phys/Vec3;Lttv/migami/jeg/gun/GunStats;)Lnet/minecraft/world/phys/Vec3;"))
    private class_243 evvenia$nativeGravity(@Coerce Object motion, @Coerce Object stats) {
        var before = (class_243) motion;
        try {
            var after = (class_243) EVVENIA_GRAVITY.get(stats.getClass()).invoke(null, before, stats);
            double ratio = evvenia$ratio();
            // Only the change native gravity made is scaled, by ratio squared: before y 0.2, after
            // y 0.15 and ratio 0.5 give 0.2 - 0.05 × 0.25 = 0.1875.
            return before.method_1019(after.method_1020(before).method_1021(ratio * ratio));
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot apply JEG gravity", error);
        }
    }

    /**
     * Every SynchedEntityData.set call in tick passes through here. Only the DATA_TICKS_LIVED key,
     * compared by identity, with an Integer value is altered, and the set always happens.
     */
    @Redirect(method = "tick", remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/syncher/SynchedEntityData;set(Lnet/minecraft/network/syncher/EntityDataAccessor;Ljava/lang/Object;)V"))
    private void evvenia$paceLifetime(@Coerce Object data,
                                                 @Coerce Object key, Object value) {
        var tracker = (class_2945) data;
        if (key == DATA_TICKS_LIVED && value instanceof Integer next) {
            double ratio = evvenia$ratio();
            if (ratio < 1.0) {
                evvenia$lifeFraction += ratio;
                int steps = (int) evvenia$lifeFraction;
                evvenia$lifeFraction -= steps;
                // Takes next to be the previous count plus one. At ratio 0.3 the fraction goes
                // 0.3, 0.6, 0.9, 1.2, so the counter holds still for three ticks, advances on the
                // fourth and carries 0.2 over.
                value = next - 1 + steps;
            }
        }
        tracker.method_12778((class_2940) key, value);
    }
}
