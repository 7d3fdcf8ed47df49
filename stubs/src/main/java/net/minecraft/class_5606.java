// Stand-in for Minecraft's class_5606 (ModelPartBuilder): the cuboids of one part, each with the
// texture offset set by the last uv(...) call.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_5606 {
    /** One cuboid as built: texture offset, corner, size (model pixels) and growth. */
    public record CuboidData(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ,
                             class_5605 dilation, boolean mirror) {}

    private final List<CuboidData> cuboids = new ArrayList<>();
    private int u;
    private int v;
    private boolean mirror;

    /** create(). */
    public static class_5606 method_32108() {
        return new class_5606();
    }

    /** uv(u, v). */
    public class_5606 method_32101(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /** Not in the game under this name: mirror the texture of the next cuboids. */
    public class_5606 mirrored(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** cuboid(x, y, z, sizeX, sizeY, sizeZ, dilation). */
    public class_5606 method_32098(float x, float y, float z, float sizeX, float sizeY, float sizeZ, class_5605 dilation) {
        cuboids.add(new CuboidData(u, v, x, y, z, sizeX, sizeY, sizeZ, dilation, mirror));
        return this;
    }

    /** Not in the game under this name: the cuboids built so far. */
    public List<CuboidData> cuboids() {
        return Collections.unmodifiableList(cuboids);
    }
}
