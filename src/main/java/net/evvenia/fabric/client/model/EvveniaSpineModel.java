/*
 * Defines a back-mounted spine mesh split into a solid frame and one thin conduit strip, built
 * once as a layer definition and baked into two named parts. renderMain and renderEmissive let the
 * player feature renderer and the item renderer draw the frame with the normal texture and light,
 * and the conduit with an emissive texture at full light and a colour tint. The child names used
 * in getTexturedModelData are the keys the constructor looks up, so renaming one side alone breaks
 * construction.
 */
package net.evvenia.fabric.client.model;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

public class EvveniaSpineModel extends class_3879 {
    /**
     * EvveniaItemRenderer bakes its copy of this model from this layer.
     */
    public static final class_5601 LAYER_LOCATION = new class_5601(
        class_2960.method_60655("evvenia", "evvenia_spine"), "main");

    private final class_630 mainSpine;
    private final class_630 conduits;

    public EvveniaSpineModel(class_630 root) {
        super(class_1921::method_23578);

        this.mainSpine = root.method_32086("main_spine");
        this.conduits = root.method_32086("conduits");
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();

        // The frame is a central block (x -3 to 3, y 0.5 to 4), a ridge above it, two side
        // flanges, four stacked vertebrae at y 4.2, 5.6, 7.0 and 8.4, each 1.2 tall so a 0.2 gap
        // separates them, a wider base from y 9.8 to 11.8, and three mirrored pairs of side ribs.
        // Each mirrored pair reuses one texture offset, so both sides show the same pixels.
        class_5606 mainBuilder = class_5606.method_32108()
            .method_32101(0, 0).method_32098(-3.0f, 0.5f, 2.0f, 6.0f, 3.5f, 2.0f, class_5605.field_27715)
            .method_32101(16, 0).method_32098(-2.5f, -0.5f, 2.2f, 5.0f, 1.0f, 1.6f, class_5605.field_27715)
            .method_32101(34, 0).method_32098(-3.8f, 1.0f, 2.2f, 1.0f, 2.0f, 1.6f, class_5605.field_27715)
            .method_32101(34, 0).method_32098(2.8f, 1.0f, 2.2f, 1.0f, 2.0f, 1.6f, class_5605.field_27715)
            .method_32101(0, 24).method_32098(-1.8f, 4.2f, 2.0f, 3.6f, 1.2f, 1.8f, class_5605.field_27715)
            .method_32101(0, 29).method_32098(-1.8f, 5.6f, 2.0f, 3.6f, 1.2f, 1.8f, class_5605.field_27715)
            .method_32101(0, 34).method_32098(-1.8f, 7.0f, 2.0f, 3.6f, 1.2f, 1.8f, class_5605.field_27715)
            .method_32101(0, 39).method_32098(-1.8f, 8.4f, 2.0f, 3.6f, 1.2f, 1.7f, class_5605.field_27715)
            .method_32101(0, 48).method_32098(-2.2f, 9.8f, 2.0f, 4.4f, 2.0f, 1.8f, class_5605.field_27715)
            .method_32101(32, 24).method_32098(-4.4f, 2.5f, 0.5f, 1.6f, 1.0f, 2.2f, class_5605.field_27715)
            .method_32101(32, 24).method_32098(2.8f, 2.5f, 0.5f, 1.6f, 1.0f, 2.2f, class_5605.field_27715)
            .method_32101(32, 29).method_32098(-4.4f, 5.5f, 0.8f, 1.6f, 1.0f, 2.0f, class_5605.field_27715)
            .method_32101(32, 29).method_32098(2.8f, 5.5f, 0.8f, 1.6f, 1.0f, 2.0f, class_5605.field_27715)
            .method_32101(32, 34).method_32098(-4.4f, 8.5f, 1.0f, 1.6f, 1.0f, 1.8f, class_5605.field_27715)
            .method_32101(32, 34).method_32098(2.8f, 8.5f, 1.0f, 1.6f, 1.0f, 1.8f, class_5605.field_27715);
        root.method_32117("main_spine", mainBuilder, class_5603.field_27701);

        // The single conduit strip runs from y 0.8 to 11.8 (0.8 + 11.0), covering the frame's full
        // height; its texture offset 0,24 repeats the first vertebra's, and the renderers draw it
        // with the separate emissive texture.
        class_5606 conduitBuilder = class_5606.method_32108()
            .method_32101(0, 24).method_32098(-0.6f, 0.8f, 3.5f, 1.2f, 11.0f, 0.5f, class_5605.field_27715);
        root.method_32117("conduits", conduitBuilder, class_5603.field_27701);

        return class_5607.method_32110(modelData, 64, 64);
    }

    public void renderMain(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        mainSpine.method_22699(matrices, vertices, light, overlay, color);
    }

    public void renderEmissive(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        conduits.method_22699(matrices, vertices, light, overlay, color);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        mainSpine.method_22699(matrices, vertices, light, overlay, color);
        conduits.method_22699(matrices, vertices, light, overlay, color);
    }
}
