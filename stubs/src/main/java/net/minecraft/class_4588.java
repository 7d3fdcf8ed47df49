// Stand-in for Minecraft's class_4588 (VertexConsumer): takes vertices one attribute at a time.
// The six attribute setters are the ones an implementation writes; the rest are shorthands over
// them (transformed positions, packed colour, line width).
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex(x, y, z): starts a vertex at a position. */
    class_4588 method_22912(float x, float y, float z);

    /** color(r, g, b, a), 0..255 each. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture(u, v). */
    class_4588 method_22913(float u, float v);

    /** overlay(u, v). */
    class_4588 method_60796(int u, int v);

    /** light(u, v). */
    class_4588 method_22921(int u, int v);

    /** normal(x, y, z). */
    class_4588 method_22914(float x, float y, float z);

    /** color(argb). */
    default class_4588 method_39415(int argb) {
        return method_1336((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, (argb >>> 24) & 255);
    }

    /** vertex(matrix, x, y, z): the position transformed by the matrix. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    /** vertex(entry, x, y, z): the position transformed by the entry's position matrix. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** lineWidth(width): only lines read it. */
    default class_4588 method_75298(float width) {
        return this;
    }
}
