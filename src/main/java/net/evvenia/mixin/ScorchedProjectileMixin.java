/*
 * Hooks a projectile class from another mod, so its bullets follow dilation zones; @Pseudo lets
 * the mixin load even when that class is absent. At the head of each tick, the zone factor is
 * passed to BulletTimeManager.processBulletTick. Every read of modifiedGravity in the same tick is
 * redirected, so gravity can be scaled there. The JegBulletAccess methods read and replace the
 * shooter through the shadowed fields.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.evvenia.config.EvveniaServerConfig;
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
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "top/ribs/scguns/entity/projectile/ProjectileEntity", remap = false)
public abstract class ScorchedProjectileMixin implements JegBulletAccess {
    @Shadow(remap = false) protected class_1309 shooter;
    @Shadow(remap = false) protected int shooterId;
    @Shadow(remap = false) protected double modifiedGravity;

    @Override
    public class_1309 evvenia$shooter() {
        return getShooter();
    }

    @Override
    public int evvenia$shooterId() {
        return shooterId;
    }

    @Override
    public void evvenia$shooter(class_1309 shooter) {
        this.shooter = shooter;
        // Keeps shooterId in step with the new shooter; the argument must be non-null, since
        // method_5628 is called on it.
        this.shooterId = shooter.method_5628();
    }

    @Shadow(remap = false)
    public abstract class_1309 getShooter();

    // Paces the bullet's tick by the dilation factor of the zone it is in.
    @Inject(method = {"tick", "m_8119_"}, at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$paceScorched(CallbackInfo ci) {
        // Both tick names are listed with require = 0, so whichever one exists is hooked, and a
        // missing name does not fail loading.
        class_1297 self = (class_1297) (Object) this;
        double factor = ProjectileDeflectionManager.zoneFactor(self);
        // The slowed flag is true only for a factor below 1, so a factor of exactly 1 still
        // reaches processBulletTick but is marked as not slowed.
        BulletTimeManager.processBulletTick(self, factor, factor < 1.0D);
    }

    // Scales the gravity coefficient by the square of the effective movement
    // ratio when gun compatibility is enabled or the projectile was deflected.
    @Redirect(method = {"tick", "m_8119_"},
            at = @At(value = "FIELD", target = "Ltop/ribs/scguns/entity/projectile/ProjectileEntity;modifiedGravity:D", opcode = Opcodes.GETFIELD),
            remap = false, require = 0)
    private double evvenia$scaleGravity(@Coerce Object projectile) {
        class_1297 self = (class_1297) (Object) this;
        // The redirect replaces every GETFIELD of modifiedGravity in tick, so this early return
        // must give back the plain field value to keep the original behaviour.
        if (!EvveniaServerConfig.forSide(
                        self.method_73183().method_8608()).modernGunCompat
                && !ProjectileDeflectionManager.isDeflected(self)) {
            return this.modifiedGravity;
        }
        double factor = ProjectileDeflectionManager.zoneFactor(self);
        double ratio = BulletTimeManager
                .effectiveMovementRatio(self, factor);
        // Example: gravity 0.05 with a ratio of 0.5 gives 0.05 × 0.5 × 0.5 = 0.0125.
        return this.modifiedGravity * ratio * ratio;
    }
}
