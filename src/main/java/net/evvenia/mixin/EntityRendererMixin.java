/*
 * Adjusts name label handling for disguised living entities; entities that are not living or not
 * disguised keep the vanilla results.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_897;
import net.evvenia.client.hallucination.HallucinationClientManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {

    @Inject(method = "method_3921", at = @At("HEAD"), cancellable = true)
    private void evvenia$controlDisguiseLabel(T entity, double squaredDistanceToCamera,
            CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof class_1309 living) || !HallucinationClientManager.isEntityDisguised(living)) {
            return;
        }
        HallucinationClientManager.DisguiseType disguise = HallucinationClientManager.getDisguise(living);
        // LUCY forces the label on, any other disguise except NONE forces it off, and NONE falls
        // through to the vanilla check.
        if (disguise == HallucinationClientManager.DisguiseType.LUCY) {
            cir.setReturnValue(true);
        } else if (disguise != HallucinationClientManager.DisguiseType.NONE) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_62426", at = @At("HEAD"), cancellable = true)
    private void evvenia$overrideThreatLabel(T entity, CallbackInfoReturnable<class_2561> cir) {
        // Unlike the check above, this does not test isEntityDisguised first. A LUCY disguise
        // alone replaces the text with a formatted "Lucy", and every other case keeps the vanilla
        // text.
        if (entity instanceof class_1309 living) {
            HallucinationClientManager.DisguiseType disguise = HallucinationClientManager.getDisguise(living);
            if (disguise == HallucinationClientManager.DisguiseType.LUCY) {
                cir.setReturnValue(class_2561.method_43470("§d§lLucy"));
            }
        }
    }
}
