/*
 * Adjusts name labels for hallucination disguises. hasLabel is forced true for LUCY and false for
 * any other disguise except NONE. renderLabelIfPresent swaps the label text for a fixed Lucy title
 * whenever getDisguise returns LUCY. Non-living entities keep vanilla behaviour in both hooks.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_897;
import net.evvenia.client.hallucination.HallucinationClientManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_897.class)
public abstract class EntityRendererMixin<T extends class_1297> {

    @Inject(method = "hasLabel", at = @At("HEAD"), cancellable = true)
    private void evvenia$controlDisguiseLabel(T entity, CallbackInfoReturnable<Boolean> cir) {
        // For an undisguised entity or NONE, no value is set, so the vanilla result stands.
        if (entity instanceof class_1309 living && HallucinationClientManager.isEntityDisguised(living)) {
            HallucinationClientManager.DisguiseType disguise = HallucinationClientManager.getDisguise(living);
            if (disguise == HallucinationClientManager.DisguiseType.LUCY) {
                // Always allow rendering label to show "Lucy" for Lucy hallucinations
                cir.setReturnValue(true);
            } else if (disguise != HallucinationClientManager.DisguiseType.NONE) {
                // Hide label for mobs/players disguises
                cir.setReturnValue(false);
            }
        }
    }

    @ModifyVariable(method = "renderLabelIfPresent", at = @At("HEAD"), argsOnly = true)
    private class_2561 evvenia$overrideThreatLabel(class_2561 text, T entity) {
        if (entity instanceof class_1309 living) {
            // This checks only getDisguise, not isEntityDisguised, so the text follows getDisguise
            // alone.
            HallucinationClientManager.DisguiseType disguise = HallucinationClientManager.getDisguise(living);
            if (disguise == HallucinationClientManager.DisguiseType.LUCY) {
                // The § codes set the colour and formatting of the label.
                return class_2561.method_43470("§d§lLucy");
            }
        }
        return text;
    }
}
