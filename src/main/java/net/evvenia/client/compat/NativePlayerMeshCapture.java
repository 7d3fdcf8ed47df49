/*
 * Runs the game's own player render submission once and redirects everything it submits into a
 * MeshCaptureBuffers. capture builds the player and camera render states, hands them to the
 * dispatcher together with a CaptureQueue, and finishes the queue afterwards. CaptureQueue answers
 * every order with one shared collector, whose overrides draw models, parts, custom geometry and
 * item quads straight into the capture buffers instead of storing them.
 */
package net.evvenia.client.compat;

import java.util.List;

import net.minecraft.class_10017;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_11659;
import net.minecraft.class_11661;
import net.minecraft.class_11683;
import net.minecraft.class_11785;
import net.minecraft.class_11788;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_777;
import net.minecraft.class_811;
import net.minecraft.class_898;
import net.minecraft.class_918;

final class NativePlayerMeshCapture {
    /**
     * Renders every player pass once into the supplied buffers.
     */
    static void capture(class_742 player, MeshCaptureBuffers buffers, float partialTicks,
                        class_4587 matrices, class_243 cameraPos) {
        class_310 client = class_310.method_1551();
        class_898 entityRenderDispatcher = client.method_1561();

        // The render state is built from the player for this partialTicks value.
        class_10017 playerRenderState = entityRenderDispatcher.method_72977(player, partialTicks);
        class_12075 cameraRenderState = new class_12075();
        // The camera state copies values from client.field_1773.method_19418(), and field_63080
        // receives the same value as field_63078.
        cameraRenderState.field_63078 = client.field_1773.method_19418().method_71156();
        cameraRenderState.field_63080 = cameraRenderState.field_63078;
        cameraRenderState.field_63081 = client.field_1773.method_19418().method_23767();
        cameraRenderState.field_63079 = true;

        CaptureQueue queue = new CaptureQueue(buffers);
        try {
            entityRenderDispatcher.method_72976(playerRenderState, cameraRenderState,
                    cameraPos.field_1352, cameraPos.field_1351, cameraPos.field_1350,
                    matrices, queue);
        } finally {
            // The order-0 collector is the only one there is, so calling method_73527 on it in
            // finally ends the capture even when submission throws.
            queue.method_73531(0).method_73527();
        }
    }

    /**
     * Subclass of class_11661 whose collector methods draw each submission immediately.
     */
    static final class CaptureQueue extends class_11661 {
        private final class_11788 capture;

        CaptureQueue(MeshCaptureBuffers buffers) {
            capture = new class_11788(this) {
                // A non-null sprite wraps the layer's consumer through method_24108, and with null
                // the consumer is used as it is.
                private class_4588 stream(class_1921 layer, class_1058 sprite) {
                    class_4588 out = buffers.method_73477(layer);
                    return sprite == null ? out : sprite.method_24108(out);
                }

                public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices,
                                             class_1921 layer, int light, int overlay, int color,
                                             class_1058 sprite, int outlineColor,
                                             class_11683.class_11792 crumbling) {
                    // The model receives state through method_2819 before method_62100 draws it;
                    // the outline colour and crumbling arguments are not used.
                    model.method_2819(state);
                    model.method_62100(matrices, stream(layer, sprite), light, overlay, color);
                }

                public void method_73494(class_630 part, class_4587 matrices, class_1921 layer,
                                         int light, int overlay, class_1058 sprite,
                                         boolean sheeted, boolean hasGlint, int color,
                                         class_11683.class_11792 crumbling,
                                         int outlineColor) {
                    // Parts draw directly with the given light, overlay and colour, and the
                    // sheeted and glint flags are not read.
                    part.method_22699(matrices, stream(layer, sprite), light, overlay, color);
                }

                public void method_73483(class_4587 matrices, class_1921 layer,
                                         class_11659.class_11660 custom) {
                    // Custom geometry receives the current pose and the layer's consumer without
                    // any sprite wrapping.
                    custom.render(matrices.method_23760(), buffers.method_73477(layer));
                }

                public void method_73480(class_4587 matrices, class_811 context, int light,
                                         int overlay, int outlineColor, int[] tint, List<class_777> quads,
                                         class_1921 layer,
                                         class_10444.class_10445 glintEffect) {
                    // Item quads pass the whole MeshCaptureBuffers as the buffer source, so their
                    // layers also go through method_73477 and its texture filter.
                    class_918.method_62476(context, matrices, buffers, light, overlay, tint, quads,
                            layer, glintEffect);
                }
            };
        }

        /**
         * Every order maps to the same collector, so submission order collapses into plain call
         * order.
         */
        public class_11788 method_73531(int order) {
            return capture;
        }

        public class_11785 method_73529(int order) {
            return method_73531(order);
        }
    }
}
