/*
 * At the start of method_72977, swaps any living entity argument for whatever
 * HallucinationClientManager.renderEntity returns, so the rest of the method renders that entity
 * instead. Non-living entities pass through unchanged.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_898;
import net.evvenia.client.hallucination.HallucinationClientManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_898.class)
public abstract class EntityDisguiseRenderMixin {

    @ModifyVariable(method = "method_72977", at = @At("HEAD"), argsOnly = true)
    private class_1297 evvenia$renderDisguise(class_1297 entity) {
        if (entity instanceof class_1309 living) {
            return HallucinationClientManager.renderEntity(living);
        }
        return entity;
    }
}
