// Stand-in for Minecraft's class_1921 (RenderLayer): a named way of drawing, with the texture it
// samples (if any) and its draw mode. Layers come from factories that hand out one instance per
// (name, texture), so layers can key maps as in the game.
package net.minecraft;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.VertexFormat;

public class class_1921 {
    private static final Map<String, class_1921> CACHE = new ConcurrentHashMap<>();

    private final String name;
    private final class_2960 texture;
    private final VertexFormat.class_5596 drawMode;

    protected class_1921(String name, class_2960 texture, VertexFormat.class_5596 drawMode) {
        this.name = name;
        this.texture = texture;
        this.drawMode = drawMode;
    }

    /** Not in the game: the shared layer of this name and texture (texture may be null). */
    public static class_1921 of(String name, class_2960 texture) {
        return CACHE.computeIfAbsent(name + "|" + texture,
                key -> new class_1921(name, texture, VertexFormat.class_5596.field_27382));
    }

    /** getEyes(texture) (1.21.1 factory). */
    public static class_1921 method_23026(class_2960 texture) { return class_12249.method_76014(texture); }

    /** getEntityCutoutNoCull(texture) (1.21.1 factory). */
    public static class_1921 method_23578(class_2960 texture) { return class_12249.method_75994(texture); }

    /** getDrawMode(). */
    public VertexFormat.class_5596 method_23033() { return drawMode; }

    /** Not in the game under this name: the layer's name, e.g. "entity_translucent". */
    public String name() { return name; }

    /** Not in the game under this name: the texture the layer samples, or null. */
    public class_2960 texture() { return texture; }

    @Override
    public String toString() {
        return "RenderLayer[" + name + (texture == null ? "" : ":" + texture) + "]";
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1921 l && l.name.equals(name) && Objects.equals(l.texture, texture);
    }
}
