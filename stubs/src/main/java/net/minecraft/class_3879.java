// Stand-in for Minecraft's class_3879 (Model): a root part, the parts below it, and the factory
// that picks a render layer for a texture. setAngles resets every part to its baked transform.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public abstract class class_3879<S> {
    protected final class_630 root;
    protected final Function<class_2960, class_1921> layerFactory;
    private final List<class_630> parts;

    protected class_3879(class_630 root, Function<class_2960, class_1921> layerFactory) {
        this.root = root;
        this.layerFactory = layerFactory;
        List<class_630> all = new ArrayList<>();
        root.forEachPart(all::add);
        this.parts = Collections.unmodifiableList(all);
    }

    /** Not in the game under this name: the render layer for a texture. */
    public final class_1921 getLayer(class_2960 texture) {
        return layerFactory.apply(texture);
    }

    /** setAngles(state): every part back to its baked transform. */
    public void method_2819(S state) {
        for (class_630 part : parts) part.resetTransform();
    }

    /** render(matrices, vertices, light, overlay, color): the whole tree. */
    public final void method_62100(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        root.method_22699(matrices, vertices, light, overlay, color);
    }

    /** render(matrices, vertices, light, overlay, color) (1.21.1 name). */
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        method_62100(matrices, vertices, light, overlay, color);
    }

    /** getRootPart(). */
    public final class_630 method_63512() {
        return root;
    }

    /** Not in the game under this name: every part, root first. */
    public final List<class_630> parts() {
        return parts;
    }
}
