/*
 * Draws the mod's after-images and phantom shadows at the end of each world render. It builds one
 * matrix stack from the world's position matrix and shares a single buffered consumer between both
 * renderers, then finishes that consumer once.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4599;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.client.hallucination.PhantomShadowRenderer;
import net.evvenia.client.render.AfterImageRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class WorldRendererMixin {

    @Shadow
    @Final
    private class_4599 field_20951;

    /**
     * Renders Evvenia after-images and phantom shadows in world space on top of the main world.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void evvenia$renderCyberpsychosisEffects(
            class_9779 tickCounter,
            boolean renderBlockOutline,
            class_4184 camera,
            class_757 gameRenderer,
            class_765 lightmapTextureManager,
            Matrix4f positionMatrix,
            Matrix4f projectionMatrix,
            CallbackInfo ci
    ) {
        boolean active = EvveniaClient.isActive();
        // After-images keep drawing while AfterImageRenderer reports collapsing, so they can
        // finish after the effect itself is no longer active.
        boolean renderAfterImages = active || AfterImageRenderer.isCollapsing();
        boolean hallucinating = HallucinationClientManager.isHallucinating();
        // Returns before any matrix stack or consumer is set up when neither effect is needed.
        if (!renderAfterImages && !hallucinating) return;

        class_4587 matrices = new class_4587();
        // A fresh stack seeded with positionMatrix, so both renderers draw in the same view space
        // as the world just rendered.
        matrices.method_34425(positionMatrix);
        class_4597.class_4598 immediate = field_20951.method_23000();

        if (renderAfterImages) {
            AfterImageRenderer.render(matrices, immediate, camera, tickCounter.method_60637(false));
        }
        if (hallucinating) {
            PhantomShadowRenderer.render(matrices, immediate, camera, tickCounter.method_60637(false));
        }
        // Runs once after whichever renderers ran, since both wrote into the same consumer.
        immediate.method_22993();
    }
}
