/*
 * Gives each distinct render layer requested in a frame its own reusable buffer from a pool of
 * eight. draw flushes them, then empties the layer map, so the next frame refills the same pool
 * slots from slot 0.
 */
package net.evvenia.client.render;

import java.util.LinkedHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9799;

/**
 * Reusable replacement for the vanilla feature-renderer buffer source.
 *
 * <p>This source reuses one arena per render-layer slot instead of
 * allocating new buffers each frame.</p>
 */
final class AfterImageBuffers implements class_4597 {
    private final class_9799[] pool = new class_9799[8];
    private final LinkedHashMap<class_1921, class_9799> layers =
            new LinkedHashMap<>();
    private final class_4597.class_4598 buffers = class_4597.method_22992(
            layers, new class_9799(2048));

    @Override
    public class_4588 method_73477(final class_1921 renderLayer) {
        // The slot is the count of layers registered so far this frame; a repeat request for a
        // known layer skips registration.
        final int slot = layers.size();
        if (slot < pool.length && !layers.containsKey(renderLayer)) {
            if (pool[slot] == null) pool[slot] = new class_9799(2048);
            layers.put(renderLayer, pool[slot]);
        }
        // Layers beyond the pool fall back to the shared buffer.
        return buffers.method_73477(renderLayer);
    }

    /** Draws this afterimage source, then releases the fixed reusable views. */
    void draw() {
        try {
            buffers.method_22993();
        } finally {
            layers.clear();
        }
    }
}
