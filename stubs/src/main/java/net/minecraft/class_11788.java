// Stand-in for Minecraft's class_11788 (BatchingRenderCommandQueue): keeps what was submitted
// (kind, layer, pose copy) until clear(); nothing is drawn. Each submission is also counted in
// stubs.render.RenderStats.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.render.RenderStats;

public class class_11788 implements class_11785 {
    /** One submitted command: its kind ("model", "part", "custom", "item"), layer, pose and color. */
    public record Submitted(String kind, class_1921 layer, class_4587.class_4665 pose, Object what, int light, int color) {}

    private final class_11661 owner;
    private final List<Submitted> submitted = new ArrayList<>();

    public class_11788(class_11661 owner) {
        this.owner = owner;
    }

    public class_11661 owner() { return owner; }

    /** Not in the game: what was submitted since the last clear(). */
    public List<Submitted> submitted() { return Collections.unmodifiableList(submitted); }

    /** Not in the game: how many commands of a kind were submitted since the last clear(). */
    public long count(String kind) {
        return submitted.stream().filter(s -> s.kind().equals(kind)).count();
    }

    /** clear(). */
    public void method_73527() {
        submitted.clear();
    }

    private void add(String kind, class_1921 layer, class_4587 matrices, Object what, int light, int color) {
        submitted.add(new Submitted(kind, layer, matrices == null ? null : matrices.method_23760().copy(), what, light, color));
        if (layer != null) RenderStats.submitted(layer.name(), layer.texture());
    }

    @Override
    public void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                             int[] tintLayers, List<class_777> quads, class_1921 layer, class_10444.class_10445 glint) {
        RenderStats.ITEMS_SUBMITTED.incrementAndGet();
        add("item", layer, matrices, quads, light, -1);
    }

    @Override
    public void method_73483(class_4587 matrices, class_1921 layer, class_11659.class_11660 custom) {
        RenderStats.CUSTOM_SUBMITTED.incrementAndGet();
        add("custom", layer, matrices, custom, 0, -1);
    }

    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 layer,
                                 int light, int overlay, int color, class_1058 sprite, int outlineColor,
                                 class_11683.class_11792 crumbling) {
        RenderStats.MODELS_SUBMITTED.incrementAndGet();
        add("model", layer, matrices, model, light, color);
    }

    @Override
    public void method_73494(class_630 part, class_4587 matrices, class_1921 layer, int light, int overlay,
                             class_1058 sprite, boolean sheeted, boolean hasGlint, int color,
                             class_11683.class_11792 crumbling, int outlineColor) {
        RenderStats.MODEL_PARTS_SUBMITTED.incrementAndGet();
        add("part", layer, matrices, part, light, color);
    }
}
