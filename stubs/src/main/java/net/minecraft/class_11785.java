// Stand-in for Minecraft's class_11785 (RenderCommandQueue): where renderers submit what they
// draw this frame (models, model parts, custom geometry, items), to be drawn later in batches.
package net.minecraft;

import java.util.List;

public interface class_11785 {
    /** submitItem(matrices, displayContext, light, overlay, outlineColor, tint, quads, layer, glint). */
    void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                      int[] tintLayers, List<class_777> quads, class_1921 layer, class_10444.class_10445 glint);

    /** submitCustom(matrices, layer, custom). */
    void method_73483(class_4587 matrices, class_1921 layer, class_11659.class_11660 custom);

    /** submitModel(model, state, matrices, layer, light, overlay, color, sprite, outlineColor, crumbling). */
    <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer,
                          int light, int overlay, int color, class_1058 sprite, int outlineColor,
                          class_11683.class_11792 crumbling);

    /** submitModelPart(part, matrices, layer, light, overlay, sprite). */
    default void method_73491(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
                              class_1058 sprite) {
        method_73494(part, matrices, layer, light, overlay, sprite, false, false, -1, null, 0);
    }

    /** submitModelPart(part, matrices, layer, light, overlay, sprite, color, crumbling). */
    default void method_73492(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
                              class_1058 sprite, int color, class_11683.class_11792 crumbling) {
        method_73494(part, matrices, layer, light, overlay, sprite, false, false, color, crumbling, 0);
    }

    /** submitModelPart(part, matrices, layer, light, overlay, sprite, sheeted, hasGlint, color, crumbling, outlineColor). */
    void method_73494(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
                      class_1058 sprite, boolean sheeted, boolean hasGlint, int color,
                      class_11683.class_11792 crumbling, int outlineColor);
}
