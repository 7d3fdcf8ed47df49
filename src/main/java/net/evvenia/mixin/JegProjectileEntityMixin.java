/*
 * Hooks the optional JustEnoughGuns projectile class through string targets, with require = 0 so a
 * missing target drops the injection. Each tick first hands the projectile's slowdown factor and
 * zone membership to BulletTimeManager.processBulletTick. Every read of modifiedGravity in that
 * tick is then scaled by the squared movement ratio. For legacy bullets, native smoke is cancelled
 * while slowed, and impacts after onHitEntity are never dropped.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.JegBulletAccess;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * JustEnoughGuns projectile support: bullet-time ticking, impact handling, smoke suppression
 * and gravity scaling.
 */
@Mixin(targets = "ttv/migami/jeg/entity/projectile/ProjectileEntity", remap = false)
@Pseudo
public abstract class JegProjectileEntityMixin implements JegBulletAccess {

    @Shadow(remap = false)
    protected class_1309 shooter;

    @Shadow(remap = false)
    protected int shooterId;

    @Shadow(remap = false)
    protected double modifiedGravity;

    @Override
    public class_1309 evvenia$shooter() {
        return shooter;
    }

    @Override
    public int evvenia$shooterId() {
        return shooterId;
    }

    /**
     * Writes the shooter and its id together, taking the id from owner.method_5628(), so the two
     * shadowed fields stay in step; a null owner throws here.
     */
    @Override
    public void evvenia$shooter(class_1309 owner) {
        shooter = owner;
        shooterId = owner.method_5628();
    }

    @Shadow(remap = false)
    protected abstract boolean ignoreEntity(class_1297 entity);

    /**
     * Only ignoreEntity calls that come after the onHitEntity call inside onHit are redirected.
     * For a legacy bullet the answer is always false, so an impact already accepted is kept; other
     * projectiles keep the native answer.
     */
    @Redirect(
            method = "onHit",
            remap = false,
            require = 0,
            at = @At(
                    value = "INVOKE",
                    target = "Lttv/migami/jeg/entity/projectile/ProjectileEntity;ignoreEntity(Lnet/minecraft/world/entity/Entity;)Z"),
            slice = @Slice(
                    from = @At(
                            value = "INVOKE",
                            target = "Lttv/migami/jeg/entity/projectile/ProjectileEntity;onHitEntity(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/phys/Vec3;Z)V")))
    private boolean evvenia$keepAcceptedImpact(@Coerce Object projectile,
                                                          class_1297 target) {
        return !BulletTimeManager.isLegacyJegBullet(getClass()) && this.ignoreEntity(target);
    }

    /**
     * On the server the factor comes from the zone covering the projectile's position, and inside
     * means such a zone exists. On the client (method_8608 true) both come from the platform's
     * client slowdown factor, with inside meaning it is below 1.0.
     */
    @Inject(method = {"m_8119_", "tick", "method_5773"},
            at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$beforeJegProjectileTick(CallbackInfo ci) {
        final var entity = (class_1297) (Object) this;
        var level = entity.method_73183();
        var zone = !level.method_8608()
                ? EvveniaManager.getAffectingZone(level, entity.method_73189())
                : null;
        boolean inside = !level.method_8608()
                ? zone != null
                : Services.PLATFORM.getClientSlowdownFactor(entity) < 1.0;
        double factor = !level.method_8608()
                ? (zone != null ? zone.getSlowdownFactor() : 0.05)
                : Services.PLATFORM.getClientSlowdownFactor(entity);
        BulletTimeManager.processBulletTick(entity, factor, inside);
    }

    /**
     * Cancelling at the head skips all of onProjectileTick, and only when the bullet is legacy,
     * modernGunCompat is on for this side and the movement ratio at the zone factor is below 1.0.
     */
    @Inject(method = "onProjectileTick", at = @At("HEAD"),
            cancellable = true, remap = false, require = 0)
    private void evvenia$replaceNativeSmoke(CallbackInfo ci) {
        class_1297 entity = (class_1297) (Object) this;
        if (BulletTimeManager.isLegacyJegBullet(entity.getClass())
                && EvveniaServerConfig.forSide(entity.method_73183().method_8608()).modernGunCompat
                && BulletTimeManager.effectiveMovementRatio(
                entity, ProjectileDeflectionManager.zoneFactor(entity)) < 1.0) {
            ci.cancel();
        }
    }

    /**
     * Replaces every read of modifiedGravity in tick. With modernGunCompat off for this side and
     * no deflection, the raw value is returned.
     */
    @Redirect(method = {"m_8119_", "tick", "method_5773"}, remap = false, require = 0,
            at = @At(value = "FIELD",
                    target = "Lttv/migami/jeg/entity/projectile/ProjectileEntity;modifiedGravity:D",
                    opcode = Opcodes.GETFIELD))
    private double evvenia$scaleJegGravity(@Coerce Object projectile) {
        class_1297 entity = (class_1297) (Object) this;
        if (!EvveniaServerConfig.forSide(entity.method_73183().method_8608()).modernGunCompat &&
                !ProjectileDeflectionManager.isDeflected(entity)) return modifiedGravity;
        double factor = entity.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(entity)
                : EvveniaManager.entitySlowdown(entity);
        double ratio = BulletTimeManager.effectiveMovementRatio(entity, factor);
        // Gravity scales by the ratio squared: at ratio 0.5 a gravity of 0.04 becomes 0.01, which
        // keeps the arc's shape if per-tick travel is scaled by the same ratio.
        return modifiedGravity * ratio * ratio;
    }
}
