// Stand-in for Minecraft's class_918 (ItemRenderer): draws an item's baked quads into the
// layer's vertex consumer (4 vertices a quad); counted in RenderStats.ITEMS_SUBMITTED.
package net.minecraft;

import java.util.List;

import stubs.render.RenderStats;

public class class_918 {
    /** renderItem(displayContext, matrices, vertexConsumers, light, overlay, tints, quads, layer, glint). */
    public static void method_62476(class_811 displayContext, class_4587 matrices, class_4597 vertexConsumers,
                                    int light, int overlay, int[] tints, List<class_777> quads, class_1921 layer,
                                    class_10444.class_10445 glint) {
        RenderStats.ITEMS_SUBMITTED.incrementAndGet();
        if (quads == null || quads.isEmpty()) return;
        class_4588 out = vertexConsumers.method_73477(layer);
        class_4587.class_4665 entry = matrices.method_23760();
        for (class_777 quad : quads) {
            int tint = quad.tintIndex() >= 0 && tints != null && quad.tintIndex() < tints.length ? tints[quad.tintIndex()] : -1;
            float[] p = quad.positions();
            for (int i = 0; i < 4; i++) {
                out.method_56824(entry, p[i * 3], p[i * 3 + 1], p[i * 3 + 2])
                        .method_39415(tint)
                        .method_22913(0, 0)
                        .method_60796(overlay & 0xFFFF, (overlay >>> 16) & 0xFFFF)
                        .method_22921(light & 0xFFFF, (light >>> 16) & 0xFFFF)
                        .method_22914(0, 1, 0);
            }
        }
    }
}
