/*
 * Draws the spine on each player model that has a Evvenia item equipped and is not invisible.
 * It attaches the model to the player model's body part, draws the frame with world light, then
 * draws the conduits at full light in a colour picked from the item's tier. After the pop it may
 * spawn a particle near the player while the Evvenia effect is active on the client.
 */
package net.evvenia.fabric.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.evvenia.client.EvveniaClient;
import net.evvenia.fabric.client.model.EvveniaSpineModel;
import net.evvenia.item.BaseEvveniaItem;

/**
 * Renders the cybernetic spine and its emissive conduits
 * on any player wearing a Evvenia spine item.
 */
public class EvveniaSpineFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    public static final class_2960 TEXTURE = class_2960.method_60655("evvenia", "textures/entity/evvenia_spine.png");
    public static final class_2960 EMISSIVE_TEXTURE = class_2960.method_60655("evvenia", "textures/entity/evvenia_spine_emissive.png");

    private final EvveniaSpineModel spineModel;

    public EvveniaSpineFeatureRenderer(class_3883<class_742, class_591<class_742>> context, class_630 spinePart) {
        super(context);
        // The part comes from the caller rather than being baked here, so it must be the tree
        // built by EvveniaSpineModel.getTexturedModelData for the child lookups to succeed.
        this.spineModel = new EvveniaSpineModel(spinePart);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        BaseEvveniaItem spine = BaseEvveniaItem.getEquipped(player);
        // A null from getEquipped means no spine is worn, so nothing is drawn.
        if (spine == null || player.method_5767()) return;

        matrices.method_22903();

        // 1. Transform to match the player's torso bone position/rotation
        // so the spine follows body movements.
        this.method_17165().field_3391.method_22703(matrices);
        
        // Render the main spine part
        class_4588 mainConsumer = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        this.spineModel.renderMain(matrices, mainConsumer, light, class_4608.field_21444, 0xFFFFFFFF);

        // 2. Render emissive conduits, tinted by the spine's tier
        int color;
        // Tiers 1 to 4 pick fixed opaque colours; any other value, including 0 or anything above
        // 4, falls through to cyan.
        switch (spine.getTier()) {
            case 1: color = 0xFFFFAA00; break; // Amber
            case 2: color = 0xFF00FF88; break; // Green
            case 3: color = 0xFF00A8FF; break; // Blue
            case 4: color = 0xFFFF0066; break; // Pink-red
            default: color = 0xFF00FFFF; break; // Cyan
        }

        class_4588 emissiveConsumer = vertexConsumers.getBuffer(class_1921.method_23026(EMISSIVE_TEXTURE));
        this.spineModel.renderEmissive(matrices, emissiveConsumer, 0xF000F0, class_4608.field_21444, color);

        matrices.method_22909();

        // Add subtle floating particles when Evvenia is active
        if (EvveniaClient.isActive() && player.method_37908().field_9236) {
            // A random float below 0.2 spawns a particle on about one render call in five, so the
            // number per second follows how often this method runs.
            if (player.method_37908().field_9229.method_43057() < 0.2f) {
                // Each horizontal offset is (random in [0, 1) - 0.5) * 0.3, which keeps the
                // particle within 0.15 blocks of the player's position; it starts 1.2 above it
                // with an upward velocity of 0.04.
                double mx = player.method_23317() + (player.method_37908().field_9229.method_43058() - 0.5) * 0.3;
                double my = player.method_23318() + 1.2;
                double mz = player.method_23321() + (player.method_37908().field_9229.method_43058() - 0.5) * 0.3;
                player.method_37908().method_8406(class_2398.field_29644, mx, my, mz, 0.0, 0.04, 0.0);
            }
        }
    }
}
