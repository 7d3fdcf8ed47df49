/*
 * A feature layer that draws a spine model on the player body model whenever a BaseEvveniaItem
 * is found. It draws a textured main part, then an emissive conduit part tinted by item tier. The
 * item comes from the render state's stack when that is one. Otherwise it comes from
 * BaseEvveniaItem.getEquipped on the world entity matched by the state's id. The conduit tint
 * is dimmed or pulsed by EvveniaVfx.spineColor, depending on whether that player's Evvenia
 * is active.
 */
package net.evvenia.client.render;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_922;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.model.EvveniaSpineModel;
import net.evvenia.item.BaseEvveniaItem;

public class EvveniaSpineFeatureRenderer extends class_3887<class_10055, class_591> {

    public static final class_2960 TEXTURE = class_2960.method_60655("evvenia", "textures/entity/evvenia_spine.png");
    public static final class_2960 EMISSIVE_TEXTURE = class_2960.method_60655("evvenia", "textures/entity/evvenia_spine_emissive.png");

    /**
     * Built once from the spine part passed to the constructor and reused every frame.
     */
    private final EvveniaSpineModel spineModel;

    public EvveniaSpineFeatureRenderer(class_3883<class_10055, class_591> context, class_630 spinePart) {
        super(context);
        this.spineModel = new EvveniaSpineModel(spinePart);
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        class_638 world = class_310.method_1551().field_1687;
        // Looked up by the id stored in the state; null when no world is loaded.
        class_1297 player = world == null ? null : world.method_8469(state.field_53528);
        BaseEvveniaItem equipped = null;
        if (!state.field_53418.method_7960()
                && state.field_53418.method_7909() instanceof BaseEvveniaItem item) {
            equipped = item;
        } else if (player instanceof class_1657 p) {
            equipped = BaseEvveniaItem.getEquipped(p);
        }
        // Also skipped whenever the state's field_53333 is set.
        if (equipped == null || state.field_53333) {
            return;
        }

        // Push and pop are balanced. The body part's transform is applied so that the spine moves
        // with the body.
        matrices.method_22903();
        this.method_17165().field_3391.method_22703(matrices);
        int overlay = class_922.method_23622(state, 0.0f);
        queue.method_73491(this.spineModel.method_63512().method_32086("main_spine"), matrices,
                class_12249.method_75994(TEXTURE), light, overlay, null);

        // Tiers 1 to 4 have fixed colors; any other tier falls back to cyan.
        int glowColor = switch (equipped.getTier()) {
            case 1 -> 0xFFFFAA00;
            case 2 -> 0xFF00FF88;
            case 3 -> 0xFF00A8FF;
            case 4 -> 0xFFFF0066;
            default -> 0xFF00FFFF;
        };
        boolean active = player != null
                && EvveniaClient.isPlayerEvveniaActive(player.method_5667());
        int pulseColor = EvveniaVfx.spineColor(glowColor, active, System.currentTimeMillis());
        // 0xF000F0 is the maximum packed light value, so the conduits render at full brightness
        // regardless of world light.
        queue.method_73492(this.spineModel.method_63512().method_32086("conduits"), matrices,
                class_12249.method_76014(EMISSIVE_TEXTURE), 0xF000F0, overlay, null, pulseColor, null);
        matrices.method_22909();
    }
}
