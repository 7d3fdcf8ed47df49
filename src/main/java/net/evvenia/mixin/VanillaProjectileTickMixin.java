/*
 * Mixes ProjectileDilationAccess into four vanilla projectile classes. It calls that interface's
 * evvenia$paceTick() at the head of each class's method_5773, so pacing runs before any of the
 * method's own code on every tick.
 */
package net.evvenia.mixin;

import net.minecraft.class_1668;
import net.minecraft.class_1673;
import net.minecraft.class_1678;
import net.minecraft.class_1682;
import net.evvenia.engine.bullet.ProjectileDilationAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paces the tick of these vanilla projectiles before they move.
 */
@Mixin({
        class_1682.class,
        class_1668.class,
        class_1673.class,
        class_1678.class,
})
public abstract class VanillaProjectileTickMixin implements ProjectileDilationAccess {
    @Inject(method = "method_5773", at = @At("HEAD"))
    private void evvenia$prepareBeforeMovement(CallbackInfo callbackInfo) {
        evvenia$paceTick();
    }
}
