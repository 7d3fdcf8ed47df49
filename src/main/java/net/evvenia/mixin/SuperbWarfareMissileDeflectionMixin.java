/*
 * Cuts a deflected Superb Warfare missile loose from its guidance by answering the target getters
 * with empty results and cancelling the decoy call. Each hook asks
 * ProjectileDeflectionManager.isDeflected at call time, so a missile that is not deflected keeps
 * its own behaviour.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com/atsuishio/superbwarfare/entity/projectile/MissileProjectile", remap = false)
public abstract class SuperbWarfareMissileDeflectionMixin {
    @Inject(method = "getTargetUUID", at = @At("HEAD"), cancellable = true, remap = false)
    private void evvenia$detachEntityLock(CallbackInfoReturnable<String> cir) {
        // The lock is reported as the string "none", not null.
        if (ProjectileDeflectionManager.isDeflected((class_1297) (Object) this))
            cir.setReturnValue("none");
    }

    @Inject(method = "getTargetPos", at = @At("HEAD"), cancellable = true, remap = false)
    private void evvenia$detachPositionLock(CallbackInfoReturnable<class_243> cir) {
        // A null position replaces the stored target point for as long as the missile is
        // deflected.
        if (ProjectileDeflectionManager.isDeflected((class_1297) (Object) this))
            cir.setReturnValue(null);
    }

    @Inject(method = "distractedByDecoy", at = @At("HEAD"), cancellable = true, remap = false)
    private void evvenia$disableRetarget(CallbackInfo ci) {
        // Cancelling the whole distractedByDecoy call means it has no effect on a deflected
        // missile.
        if (ProjectileDeflectionManager.isDeflected((class_1297) (Object) this)) ci.cancel();
    }
}
