// Stand-in for Minecraft's class_4597 (VertexConsumerProvider): hands out a vertex consumer per
// render layer. Immediate (class_4598) keeps one counting consumer per layer until draw(), which
// counts a layer draw (RenderStats.LAYER_DRAWS) for each layer that got vertices.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.render.CountingVertexConsumer;
import stubs.render.RenderStats;

public interface class_4597 {
    /** immediate(layerBuffers, fallbackBuffer). */
    static class_4597.class_4598 method_22992(Map<class_1921, class_9799> layerBuffers, class_9799 fallback) {
        return new class_4598(fallback, layerBuffers);
    }

    /** getBuffer(layer). */
    class_4588 method_73477(class_1921 layer);

    /** Stand-in for VertexConsumerProvider.Immediate: buffers per layer, flushed by draw(). */
    class class_4598 implements class_4597 {
        private final class_9799 allocator;
        private final Map<class_1921, class_9799> layerBuffers;
        private final Map<class_1921, CountingVertexConsumer> pending = new LinkedHashMap<>();
        private class_1921 current;
        private long vertexTotal;
        private long drawTotal;
        private final List<class_1921> drawnLayers = new ArrayList<>();

        protected class_4598(class_9799 fallback, Map<class_1921, class_9799> layerBuffers) {
            this.allocator = fallback;
            this.layerBuffers = layerBuffers;
        }

        @Override
        public class_4588 method_73477(class_1921 layer) {
            RenderStats.layer(layer == null ? "null" : layer.name(), layer == null ? null : layer.texture());
            current = layer;
            return pending.computeIfAbsent(layer, CountingVertexConsumer::new);
        }

        /** draw(): flushes every layer. */
        public void method_22993() {
            for (class_1921 layer : new ArrayList<>(pending.keySet())) method_22994(layer);
            current = null;
        }

        /** draw(layer): flushes one layer. */
        public void method_22994(class_1921 layer) {
            CountingVertexConsumer consumer = pending.remove(layer);
            if (consumer != null && consumer.vertices() > 0) {
                vertexTotal += consumer.vertices();
                drawTotal++;
                drawnLayers.add(layer);
                RenderStats.LAYER_DRAWS.incrementAndGet();
            }
            if (layer == current) current = null;
        }

        /** drawCurrentLayer(): flushes the layer asked for last. */
        public void method_37104() {
            if (current != null) method_22994(current);
        }

        /** Not in the game: vertices flushed by this provider so far. */
        public long drawnVertices() { return vertexTotal; }

        /** Not in the game: layer flushes (with vertices) by this provider so far. */
        public long drawCount() { return drawTotal; }

        /** Not in the game: the layers flushed so far, in order. */
        public List<class_1921> drawnLayers() { return drawnLayers; }

        /** Not in the game: vertices given but not yet flushed. */
        public long pendingVertices() {
            long n = 0;
            for (CountingVertexConsumer c : pending.values()) n += c.vertices();
            return n;
        }
    }
}
