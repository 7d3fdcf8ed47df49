// Not a Minecraft class: the vertex consumer the stand-in buffers hand out. It stores nothing
// and counts the vertices started on it (here and in RenderStats.VERTICES).
package stubs.render;

import net.minecraft.class_1921;
import net.minecraft.class_4588;

public class CountingVertexConsumer implements class_4588 {
    private final class_1921 layer;
    private long vertices;

    public CountingVertexConsumer(class_1921 layer) {
        this.layer = layer;
    }

    public class_1921 layer() { return layer; }
    public long vertices() { return vertices; }
    public void clear() { vertices = 0; }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        vertices++;
        RenderStats.VERTICES.incrementAndGet();
        return this;
    }

    @Override
    public class_4588 method_1336(int r, int g, int b, int a) { return this; }

    @Override
    public class_4588 method_22913(float u, float v) { return this; }

    @Override
    public class_4588 method_60796(int u, int v) { return this; }

    @Override
    public class_4588 method_22921(int u, int v) { return this; }

    @Override
    public class_4588 method_22914(float x, float y, float z) { return this; }
}
