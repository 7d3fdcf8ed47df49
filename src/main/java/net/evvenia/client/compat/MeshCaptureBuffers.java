/*
 * Acts as a buffer source that sends every requested layer to a FrozenPlayerMesh.Builder instead
 * of a real buffer, tagging each one with a class_2960 found by walking the layer object
 * reflectively. Lookups are cached per layer, and field lists per class, in static maps shared by
 * all instances. The flush overrides do nothing because nothing is buffered.
 */
package net.evvenia.client.compat;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9799;

/**
 * Captures every retained player pass and resolves its texture by reflecting over the
 * render-type graph.
 */
final class MeshCaptureBuffers extends class_4597.class_4598 {

    /**
     * Holds the class_9799 the superclass constructor needs; the nested holder means it is created
     * only when the first instance is built.
     */
    private static final class Backing {
        // Unused because every buffer request is redirected to the mesh builder.
        private static final class_9799 UNUSED = new class_9799(256);
    }

    /**
     * Per-layer cache in which Optional.empty records misses, so a layer with no texture is
     * searched only once; the weak keys let layers be collected.
     */
    private static final Map<class_1921, Optional<class_2960>> TEXTURES = new WeakHashMap<>();
    /**
     * Per-class cache of the fields returned by fields(); it holds strong references to those
     * classes.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private final FrozenPlayerMesh.Builder builder;

    MeshCaptureBuffers(FrozenPlayerMesh.Builder builder) {
        super(Backing.UNUSED, new LinkedHashMap<>());
        this.builder = builder;
    }

    @Override
    public class_4588 method_73477(class_1921 layer) {
        class_2960 texture = null;
        // Only layers whose method_23033 equals field_27382 get a texture, and all others reach
        // the builder with null.
        if (layer.method_23033() == VertexFormat.class_5596.field_27382) {
            texture = TEXTURES.computeIfAbsent(layer, key -> Optional.ofNullable(findTexture(key, 0))).orElse(null);
            if (texture != null) {
                String path = texture.method_12832();
                if (path.contains("font/") || path.contains("shadow")
                        || path.contains("enchanted") || path.contains("glint")) {
                    // Text, contact shadows, and overlays are not continuous model geometry.
                    texture = null;
                }
            }
        }
        return builder.consumer(texture);
    }

    /**
     * Depth-first search for the first class_2960 reachable from value. depth grows by one per map
     * value, iterable element or field hop, and the search stops past 4. Unwrapping an Optional
     * does not count, and a class_2960 or Optional is still accepted at any depth because those
     * checks come before the limit.
     */
    static class_2960 findTexture(Object value, int depth) {
        if (value instanceof class_2960 id) {
            return id;
        }
        if (value instanceof Optional<?> optional) {
            return optional.isPresent() ? findTexture(optional.get(), depth) : null;
        }
        if (value == null || depth > 4) {
            return null;
        }
        if (value instanceof Map<?, ?> map) {
            // A map with a Sampler0 key is searched only through that entry, even if that entry
            // yields null.
            if (map.containsKey("Sampler0")) {
                return findTexture(map.get("Sampler0"), depth + 1);
            }
            for (Object item : map.values()) {
                class_2960 id = findTexture(item, depth + 1);
                if (id != null) {
                    return id;
                }
            }
            return null;
        }
        if (value instanceof Iterable<?> iterable) {
            Iterator<?> iterator = iterable.iterator();
            // Only the first element of an iterable is examined.
            return iterator.hasNext() ? findTexture(iterator.next(), depth + 1) : null;
        }

        for (Field field : FIELDS.computeIfAbsent(value.getClass(), MeshCaptureBuffers::fields)) {
            try {
                Object child = field.get(value);
                if (child == null) {
                    continue;
                }
                String name = child.getClass().getName();
                // Fields are followed only into class_2960, Optional, Map, Iterable or classes
                // under net.minecraft., which keeps the walk inside the render-type graph.
                if (!(child instanceof class_2960)
                        && !(child instanceof Optional)
                        && !(child instanceof Map)
                        && !(child instanceof Iterable<?>)
                        && !name.startsWith("net.minecraft.")) {
                    continue;
                }
                class_2960 id = findTexture(child, depth + 1);
                if (id != null) {
                    return id;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return null;
    }

    /**
     * Collects the instance, non-primitive fields of the class and all its superclasses below
     * Object, keeping only those trySetAccessible could open; any others are silently left out.
     */
    private static List<Field> fields(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        && !field.getType().isPrimitive()
                        && field.trySetAccessible()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @Override
    public void method_22993() {
        // Nothing to flush; geometry goes straight to the mesh builder.
    }

    public void method_37104() {
        // Nothing to flush; geometry goes straight to the mesh builder.
    }

    /**
     * Ending a single layer is likewise a no-op.
     */
    public void method_22994(class_1921 layer) {
    }
}
