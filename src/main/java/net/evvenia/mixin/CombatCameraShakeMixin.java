/*
 * Applies BulletTracerRenderer's combat shake to the matrix stack passed into
 * class_757.method_3198. It runs at the method's RETURN, so the shake is added after every
 * transform the method has already applied to the same matrices.
 */
package net.evvenia.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.evvenia.client.render.BulletTracerRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class CombatCameraShakeMixin {
    @Inject(method = "method_3198", at = @At("RETURN"))
    private void evvenia$combatCameraShake(
            class_4587 matrices,
            float tickDelta,
            CallbackInfo ci
    ) {
        BulletTracerRenderer.applyShake(matrices);
    }
}
