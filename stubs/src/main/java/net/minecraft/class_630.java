// Stand-in for Minecraft's class_630 (ModelPart): a baked part with its cuboids, named children
// and transform (pivot in model pixels, rotation in radians, scale). render() walks the tree with
// the matrix stack and gives each cuboid's six faces to the vertex consumer as quads.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Consumer;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import stubs.render.RenderStats;

public final class class_630 {
    /** pitch (rotation about X, radians). */
    public float field_3654;
    /** yaw (rotation about Y, radians). */
    public float field_3675;
    /** roll (rotation about Z, radians). */
    public float field_3674;

    public float originX;
    public float originY;
    public float originZ;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean hidden;

    private final List<Cuboid> cuboids;
    private final Map<String, class_630> children;
    private class_5603 defaultTransform = class_5603.field_27701;

    public class_630(List<Cuboid> cuboids, Map<String, class_630> children) {
        this.cuboids = List.copyOf(cuboids);
        this.children = Collections.unmodifiableMap(new java.util.LinkedHashMap<>(children));
    }

    /** getChild(name): throws when there is no child of that name. */
    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Not in the game under this name: whether a child of that name exists. */
    public boolean hasChild(String name) { return children.containsKey(name); }

    public Map<String, class_630> children() { return children; }

    public List<Cuboid> cuboids() { return cuboids; }

    /** Not in the game under this name: cuboids of this part only. */
    public int cuboidCount() { return cuboids.size(); }

    /** Not in the game under this name: cuboids of this part and all below it. */
    public int totalCuboidCount() {
        int n = cuboids.size();
        for (class_630 child : children.values()) n += child.totalCuboidCount();
        return n;
    }

    /** getTransform(). */
    public class_5603 method_32084() {
        return new class_5603(originX, originY, originZ, field_3654, field_3675, field_3674, xScale, yScale, zScale);
    }

    /** setTransform(transform). */
    public void method_32085(class_5603 t) {
        originX = t.x();
        originY = t.y();
        originZ = t.z();
        field_3654 = t.pitch();
        field_3675 = t.yaw();
        field_3674 = t.roll();
        xScale = t.xScale();
        yScale = t.yScale();
        zScale = t.zScale();
    }

    public void setDefaultTransform(class_5603 t) { defaultTransform = t; }

    public class_5603 getDefaultTransform() { return defaultTransform; }

    /** Not in the game under this name: back to the transform it was baked with. */
    public void resetTransform() { method_32085(defaultTransform); }

    /** Not in the game under this name: this part and every part below it, depth first. */
    public void forEachPart(Consumer<class_630> action) {
        action.accept(this);
        for (class_630 child : children.values()) child.forEachPart(action);
    }

    /** rotate(matrices): applies pivot, rotation (Z, Y, X) and scale. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(originX / 16.0F, originY / 16.0F, originZ / 16.0F);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (xScale != 1 || yScale != 1 || zScale != 1) {
            matrices.method_22905(xScale, yScale, zScale);
        }
    }

    /** render(matrices, vertices, light, overlay, color). */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!visible || (cuboids.isEmpty() && children.isEmpty())) return;
        RenderStats.PARTS_RENDERED.incrementAndGet();
        matrices.method_22903();
        method_22703(matrices);
        if (!hidden) {
            class_4587.class_4665 entry = matrices.method_23760();
            for (Cuboid cuboid : cuboids) cuboid.emit(entry, vertices, light, overlay, color);
        }
        for (class_630 child : children.values()) child.method_22699(matrices, vertices, light, overlay, color);
        matrices.method_22909();
    }

    /** A baked box: corners in model pixels (grown by its dilation) and its texture offset. */
    public static final class Cuboid {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        public final float u, v;

        public Cuboid(class_5606.CuboidData d, int textureWidth, int textureHeight) {
            class_5605 g = d.dilation() == null ? class_5605.field_27715 : d.dilation();
            minX = d.x() - g.x();
            minY = d.y() - g.y();
            minZ = d.z() - g.z();
            maxX = d.x() + d.sizeX() + g.x();
            maxY = d.y() + d.sizeY() + g.y();
            maxZ = d.z() + d.sizeZ() + g.z();
            u = d.u() / (float) Math.max(1, textureWidth);
            v = d.v() / (float) Math.max(1, textureHeight);
        }

        private static final float[][] FACES = {
            // normal, then four corners as (x, y, z) picks: 0 = min, 1 = max
            {0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1},
            {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0},
            {0, 0, -1, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0},
            {0, 0, 1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1},
            {-1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0},
            {1, 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1, 1, 1},
        };
        private static final float[][] UV = {{0, 1}, {1, 1}, {1, 0}, {0, 0}};

        void emit(class_4587.class_4665 entry, class_4588 out, int light, int overlay, int color) {
            Matrix3f normalMatrix = entry.method_23762();
            Vector3f n = new Vector3f();
            for (float[] f : FACES) {
                normalMatrix.transform(f[0], f[1], f[2], n).normalize();
                for (int i = 0; i < 4; i++) {
                    float x = (f[3 + i * 3] == 0 ? minX : maxX) / 16.0F;
                    float y = (f[4 + i * 3] == 0 ? minY : maxY) / 16.0F;
                    float z = (f[5 + i * 3] == 0 ? minZ : maxZ) / 16.0F;
                    out.method_56824(entry, x, y, z)
                            .method_39415(color)
                            .method_22913(u + UV[i][0] * 0.01F, v + UV[i][1] * 0.01F)
                            .method_60796(overlay & 0xFFFF, (overlay >>> 16) & 0xFFFF)
                            .method_22921(light & 0xFFFF, (light >>> 16) & 0xFFFF)
                            .method_22914(n.x, n.y, n.z);
                }
            }
        }
    }

    /** Not in the game: an empty part (no cuboids, no children). */
    public static class_630 empty() {
        return new class_630(new ArrayList<>(), Map.of());
    }
}
