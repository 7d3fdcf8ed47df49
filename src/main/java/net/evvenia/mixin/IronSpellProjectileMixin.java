/*
 * Hooks the IronsSpellBooks magic projectile class, which may be absent. @Pseudo together with
 * require = 0 lets missing targets be skipped without failing. A single ratio from
 * evvenia$spellRatio drives four places: the age counter advanced each tick, the position
 * passed to setPos in travel, the motion read for hit detection, and the default gravity in
 * travel. When parried, the spell drops both kinds of homing.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.ProjectileDeflectionHooks;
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
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// IronsSpellBooks projectiles move, age and apply gravity in their own code, so each of those steps
// is paced here with the deflection ratio or the zone factor.
@Pseudo
@Mixin(targets = "io/redspace/ironsspellbooks/entity/spells/AbstractMagicProjectile", remap = false)
public abstract class IronSpellProjectileMixin implements ProjectileDeflectionHooks {
    @Unique
    private double evvenia$lifetimeAge = Double.NaN;

    @Shadow(remap = false)
    protected abstract double getDefaultGravity();

    @Shadow(remap = false)
    public abstract void stopEntityHoming();

    @Shadow(remap = false)
    public abstract void setCursorHoming(boolean cursorHoming);

    @Unique
    private double evvenia$spellRatio() {
        class_1297 self = (class_1297) (Object) this;
        // A nearly still spell, with squared speed under 1e-8, always gets ratio 1, so its age and
        // gravity are not slowed.
        if (self.method_18798().method_1027() < 1.0E-8D) return 1.0D;
        // Deflected spells use the deflection movement ratio whatever the config says.
        if (ProjectileDeflectionManager.isDeflected(self))
            return ProjectileDeflectionManager.movementRatio(self);
        boolean client = self.method_73183().method_8608();
        // Undeflected spells only follow the zone when modern gun compat is enabled.
        return EvveniaServerConfig.forSide(client).modernGunCompat
                ? ProjectileDeflectionManager.zoneFactor(self) : 1.0D;
    }

    @Inject(method = {"tick", "m_8119_"}, at = @At("HEAD"), remap = false, require = 0)
    private void evvenia$paceLife(CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        if (Double.isNaN(evvenia$lifetimeAge))
            evvenia$lifetimeAge = Math.max(0, self.field_6012 - 1);
        // The increment is clamped to [0, 1], so a ratio above 1 never ages the spell faster than
        // real ticks, and a negative ratio never rewinds it. At a ratio of 0.25 the age grows by a
        // quarter each tick.
        evvenia$lifetimeAge += Math.max(0.0D, Math.min(1.0D, evvenia$spellRatio()));
    }

    @Redirect(method = {"tick", "m_8119_"}, at = @At(value = "FIELD",
            target = "Lio/redspace/ironsspellbooks/entity/spells/AbstractMagicProjectile;tickCount:I",
            opcode = Opcodes.GETFIELD, ordinal = 1), remap = false, require = 0)
    private int evvenia$flightAge(@Coerce Object self) {
        // Only the second read of tickCount in tick (ordinal 1) sees this paced age, truncated to
        // an int, so 7.75 reads as 7. Other reads keep the real counter.
        return (int) evvenia$lifetimeAge;
    }

    // Scale each travel step by the current ratio.
    @ModifyArg(method = "travel", at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/entity/spells/AbstractMagicProjectile;setPos(Lnet/minecraft/world/phys/Vec3;)V"),
            index = 0, remap = false, require = 0)
    private class_243 evvenia$paceTravel(class_243 next) {
        class_1297 self = (class_1297) (Object) this;
        // The step from the current position to the proposed next one is scaled and added back. At
        // a ratio of 0.5, a move from x 10 to x 12 lands at x 11.
        return self.method_73189().method_1019(next.method_1020(self.method_73189()).method_1021(evvenia$spellRatio()));
    }

    @Redirect(method = "handleHitDetection", at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/entity/spells/AbstractMagicProjectile;getDeltaMovement()Lnet/minecraft/world/phys/Vec3;"),
            remap = false, require = 0)
    private class_243 evvenia$paceCollision(@Coerce Object self) {
        // Hit detection reads motion scaled by the same ratio that travel uses, so both see the
        // same shortened step.
        return ((class_1297) (Object) this).method_18798().method_1021(evvenia$spellRatio());
    }

    @Redirect(method = "travel", at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/entity/spells/AbstractMagicProjectile;getDefaultGravity()D"),
            remap = false, require = 0)
    private double evvenia$paceGravity(@Coerce Object self) {
        // Gravity is scaled linearly by the ratio, not squared as in the class_1668 acceleration
        // hook.
        return this.getDefaultGravity() * evvenia$spellRatio();
    }

    @Override
    public void evvenia$onParried() {
        // A parried spell stops homing.
        this.stopEntityHoming();
        this.setCursorHoming(false);
    }
}
