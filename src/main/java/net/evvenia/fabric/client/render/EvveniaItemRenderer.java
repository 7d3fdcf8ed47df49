/*
 * Draws the spine as an item by reusing EvveniaSpineModel and the textures of
 * EvveniaSpineFeatureRenderer. The model is baked lazily on the first render call that finds
 * an entity model loader and is kept for every later call.
 */
package net.evvenia.fabric.client.render;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5599;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.evvenia.fabric.client.model.EvveniaSpineModel;

/**
 * Custom Fabric item renderer using the BuiltinItemRendererRegistry.
 * Renders the spine model, baked lazily from the entity model loader, as a 3D item.
 */
public class EvveniaItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    private EvveniaSpineModel spineModel;

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // If no loader is available yet, this call draws nothing and baking is tried again on the
        // next call.
        if (spineModel == null) {
            class_310 client = class_310.method_1551();
            class_5599 loader = client.method_31974();
            if (loader != null) {
                this.spineModel = new EvveniaSpineModel(loader.method_32072(EvveniaSpineModel.LAYER_LOCATION));
            }
        }
        
        if (spineModel == null) return;

        matrices.method_22903();

        // Flip and offset the spine for item display
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0f));
        // The 180 degree turn about Z flips the model upside down, and this offset shifts it back
        // into the item's frame.
        matrices.method_22904(0.0, -0.35, -0.15);

        class_4588 mainConsumer = vertexConsumers.getBuffer(class_1921.method_23578(EvveniaSpineFeatureRenderer.TEXTURE));
        spineModel.renderMain(matrices, mainConsumer, light, overlay, 0xFFFFFFFF);

        class_4588 emissiveConsumer = vertexConsumers.getBuffer(class_1921.method_23026(EvveniaSpineFeatureRenderer.EMISSIVE_TEXTURE));
        // The conduits get a fixed full light and opaque white, unlike the worn spine, which tints
        // them by tier.
        spineModel.renderEmissive(matrices, emissiveConsumer, 0xF000F0, overlay, 0xFFFFFFFF);

        matrices.method_22909();
    }
}
