// Not a Minecraft class: the counters the rendering stand-ins keep, so a host or a test can see
// what was drawn (nothing reaches a screen). Every stand-in that "draws" adds to these totals;
// reset() starts a new count.
package stubs.render;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.class_2960;

public final class RenderStats {
    /** Vertices started (vertex(...) calls) on any counting vertex consumer. */
    public static final AtomicLong VERTICES = new AtomicLong();
    /** Flushes of a buffered layer that held at least one vertex (Immediate.draw). */
    public static final AtomicLong LAYER_DRAWS = new AtomicLong();
    /** getBuffer(layer) requests on the stand-in providers. */
    public static final AtomicLong BUFFER_REQUESTS = new AtomicLong();
    /** Model parts submitted to a render command queue (each submitModelPart call). */
    public static final AtomicLong MODEL_PARTS_SUBMITTED = new AtomicLong();
    /** Whole models submitted to a render command queue. */
    public static final AtomicLong MODELS_SUBMITTED = new AtomicLong();
    /** Custom geometry submitted to a render command queue. */
    public static final AtomicLong CUSTOM_SUBMITTED = new AtomicLong();
    /** Items submitted to a render command queue or drawn by the item renderer. */
    public static final AtomicLong ITEMS_SUBMITTED = new AtomicLong();
    /** Model parts rendered into a vertex consumer (ModelPart.render, children included). */
    public static final AtomicLong PARTS_RENDERED = new AtomicLong();
    /** Draw calls made on any DrawContext (fills, gradients, borders, textures, text). */
    public static final AtomicLong GUI_DRAWS = new AtomicLong();
    /** Entity renderers asked to render (EntityRenderDispatcher.render). */
    public static final AtomicLong ENTITY_RENDERS = new AtomicLong();

    /** Render layers asked for, by layer name (e.g. "entity_translucent"), with counts. */
    public static final Map<String, Integer> LAYERS = new ConcurrentHashMap<>();
    /** Texture ids asked for: by render layers, DrawContext textures and sprites. */
    public static final Set<class_2960> TEXTURES = ConcurrentHashMap.newKeySet();

    /** Texture files asked for that no resource on the class path holds (the game's own aside). */
    public static final Set<class_2960> MISSING_TEXTURES = ConcurrentHashMap.newKeySet();

    private RenderStats() {}

    /** Records a texture asked for, and reports it once when its file is missing. */
    public static void texture(class_2960 id) {
        if (id == null || !TEXTURES.add(id) || id.method_12836().equals("minecraft") || !id.method_12832().endsWith(".png")) return;
        String path = "assets/" + id.method_12836() + "/" + id.method_12832();
        if (RenderStats.class.getClassLoader().getResource(path) == null && MISSING_TEXTURES.add(id)) {
            System.out.println("[render] missing texture " + id);
        }
    }

    public static void layer(String name, class_2960 texture) {
        BUFFER_REQUESTS.incrementAndGet();
        LAYERS.merge(name, 1, Integer::sum);
        texture(texture);
    }

    /** A layer named in a submitted render command (not a buffer request). */
    public static void submitted(String name, class_2960 texture) {
        LAYERS.merge(name, 1, Integer::sum);
        texture(texture);
    }

    public static Map<String, Integer> layers() {
        return Collections.unmodifiableMap(LAYERS);
    }

    public static void reset() {
        for (AtomicLong c : new AtomicLong[] {VERTICES, LAYER_DRAWS, BUFFER_REQUESTS, MODEL_PARTS_SUBMITTED,
                MODELS_SUBMITTED, CUSTOM_SUBMITTED, ITEMS_SUBMITTED, PARTS_RENDERED, GUI_DRAWS, ENTITY_RENDERS}) {
            c.set(0);
        }
        LAYERS.clear();
        TEXTURES.clear();
    }

    public static String summary() {
        return "vertices=" + VERTICES + " layerDraws=" + LAYER_DRAWS + " bufferRequests=" + BUFFER_REQUESTS
                + " partsSubmitted=" + MODEL_PARTS_SUBMITTED + " modelsSubmitted=" + MODELS_SUBMITTED
                + " customSubmitted=" + CUSTOM_SUBMITTED + " items=" + ITEMS_SUBMITTED
                + " partsRendered=" + PARTS_RENDERED + " guiDraws=" + GUI_DRAWS
                + " entityRenders=" + ENTITY_RENDERS + " layers=" + LAYERS + " textures=" + TEXTURES;
    }
}
