// Stand-in for Minecraft's class_11661 (OrderedRenderCommandQueueImpl): one batching queue per
// order number; the submit methods go to batch 0 (through getBatchingQueue, as in the game).
package net.minecraft;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class class_11661 implements class_11659 {
    private final Map<Integer, class_11788> batches = new TreeMap<>();

    public class_11661() {
    }

    /** getBatchingQueue(order). */
    public class_11788 method_73531(int order) {
        return batches.computeIfAbsent(order, key -> new class_11788(this));
    }

    @Override
    public class_11785 method_73529(int order) {
        return method_73531(order);
    }

    /** Not in the game under this name: the batches made so far, by order. */
    public Map<Integer, class_11788> batches() {
        return Collections.unmodifiableMap(batches);
    }

    /** Not in the game under this name: clears every batch. */
    public void clear() {
        for (class_11788 batch : batches.values()) batch.method_73527();
    }

    @Override
    public void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                             int[] tintLayers, List<class_777> quads, class_1921 layer, class_10444.class_10445 glint) {
        method_73529(0).method_73480(matrices, displayContext, light, overlay, outlineColor, tintLayers, quads, layer, glint);
    }

    @Override
    public void method_73483(class_4587 matrices, class_1921 layer, class_11659.class_11660 custom) {
        method_73529(0).method_73483(matrices, layer, custom);
    }

    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer,
                                 int light, int overlay, int color, class_1058 sprite, int outlineColor,
                                 class_11683.class_11792 crumbling) {
        method_73529(0).method_73490(model, state, matrices, layer, light, overlay, color, sprite, outlineColor, crumbling);
    }

    @Override
    public void method_73494(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
                             class_1058 sprite, boolean sheeted, boolean hasGlint, int color,
                             class_11683.class_11792 crumbling, int outlineColor) {
        method_73529(0).method_73494(part, matrices, layer, light, overlay, sprite, sheeted, hasGlint, color, crumbling, outlineColor);
    }
}
