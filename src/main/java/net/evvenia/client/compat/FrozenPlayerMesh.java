/*
 * Records vertices streamed into per-texture recorders, moves them into a local space once, and
 * freezes them into immutable batches that can be redrawn any number of times with a tint. A
 * Builder hands out one Recorder per texture through consumer. Each Recorder holds a vertex back
 * until the next position call or finish commits it. All recorders share the builder's vertex
 * total, radius and invalid flag. finish must be called exactly once, and afterwards every
 * recorder refuses more vertices. Too many vertices or textures, a non-finite value, or a
 * per-texture count not divisible by four all yield EMPTY rather than a partial mesh.
 */
package net.evvenia.client.compat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class FrozenPlayerMesh {
    /**
     * Cap on committed vertices across all textures: once total has reached it, the next commit
     * marks the whole build invalid.
     */
    public static final int MAX_VERTICES = 65_536;
    /**
     * Shared result with no vertices and radius 0, which finish returns for every failure case.
     */
    public static final FrozenPlayerMesh EMPTY = new FrozenPlayerMesh(List.of(), 0D);

    private final List<Batch> batches;
    private final int vertexCount;
    private final double radius;

    /**
     * One texture's vertices. data holds eight floats per vertex (x, y, z, u, v, nx, ny, nz), and
     * colors holds one packed ARGB int per vertex, so colors.length is the vertex count.
     */
    private record Batch(class_2960 texture, float[] data, int[] colors) {
    }

    private FrozenPlayerMesh(List<Batch> batches, double radius) {
        this.batches = List.copyOf(batches);
        // Counts vertices from the colors arrays; the data arrays are eight times longer.
        this.vertexCount = batches.stream().mapToInt(batch -> batch.colors.length).sum();
        this.radius = radius;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public double radius() {
        return radius;
    }

    public void replay(class_4587 matrices, Function<class_2960, class_4588> buffers, int r, int g,
            int b, int a) {
        // Both matrices are read once for the whole replay, and the transformed normal reuses one
        // Vector3f per vertex instead of allocating.
        var position = matrices.method_23760().method_23761();
        var normalMatrix = matrices.method_23760().method_23762();
        Vector3f normal = new Vector3f();
        for (var batch : batches) {
            // One consumer is requested per batch, in the order the builder first saw each
            // texture.
            var out = buffers.apply(batch.texture());
            for (int i = 0; i < batch.colors().length; i++) {
                // at is the index of the first of this vertex's eight floats.
                int at = i * 8;
                int color = batch.colors()[i];
                normal.set(batch.data()[at + 5], batch.data()[at + 6], batch.data()[at + 7]).mul(normalMatrix);
                // Each color channel is mixed with its tint by blend, and alpha scales the stored
                // alpha by a/255; for example, a stored 255 with a = 128 gives 128.
                out.method_22918(position, batch.data()[at], batch.data()[at + 1], batch.data()[at + 2])
                        .method_1336(blend((color >> 16) & 255, r), blend((color >> 8) & 255, g),
                                blend(color & 255, b), (color >>> 24) * a / 255)
                        .method_22913(batch.data()[at + 3], batch.data()[at + 4])
                        .method_60796(0, 10)
                        .method_22921(240, 240)
                        .method_22914(normal.x, normal.y, normal.z);
                endVertex(out);
            }
        }
    }

    /**
     * Weights the tint three fifths and the source two fifths with integer division. For example,
     * source 255 with tint 0 gives 102, and equal inputs return themselves.
     */
    private static int blend(int source, int tint) {
        return (source * 2 + tint * 3) / 5;
    }

    // No-op: vertices need no explicit end call here.
    @SuppressWarnings("unused")
    private static void endVertex(class_4588 out) {
    }

    /**
     * Flattens the x coordinate of every vertex, in batch order, into one array of vertexCount
     * entries.
     */
    float[] xCoordinates() {
        float[] result = new float[vertexCount];
        int at = 0;
        for (var batch : batches) {
            for (int i = 0; i < batch.colors().length; i++) {
                result[at++] = batch.data()[i * 8];
            }
        }
        return result;
    }

    public static final class Builder {
        /**
         * LinkedHashMap keeps first-request order, which becomes batch order and draw order.
         */
        private final Map<class_2960, Recorder> streams = new LinkedHashMap<>();
        /**
         * Recorder with no texture: its commits return early, so everything written to it is
         * dropped.
         */
        private final Recorder discard = new Recorder(this, null);
        private final Matrix4f viewToLocal;
        private final Matrix3f normalToLocal;
        /**
         * Vertices committed across all recorders, checked against MAX_VERTICES.
         */
        private int total;
        /**
         * Largest squared distance of any committed local position from the origin.
         */
        private double radiusSquared;
        /**
         * Once set this is never cleared, and finish then returns EMPTY.
         */
        private boolean invalid;
        private boolean finished;

        public Builder() {
            this(new Matrix4f(), new Matrix3f());
        }

        public Builder(Matrix4f viewToLocal, Matrix3f normalToLocal) {
            // The matrices are copied, so later changes to the caller's objects do not affect
            // vertices committed afterwards.
            this.viewToLocal = new Matrix4f(viewToLocal);
            this.normalToLocal = new Matrix3f(normalToLocal);
        }

        public class_4588 consumer(class_2960 texture) {
            if (finished) {
                throw new IllegalStateException("Mesh already frozen");
            }
            // A 33rd distinct texture invalidates the whole build rather than being dropped alone.
            // From then on every call, even for textures already held, gets discard.
            if (streams.size() >= 32 && !streams.containsKey(texture)) {
                invalid = true;
            }
            return texture == null || invalid ? discard
                    : streams.computeIfAbsent(texture, key -> new Recorder(this, key));
        }

        public FrozenPlayerMesh finish() {
            if (finished) {
                throw new IllegalStateException("Mesh already frozen");
            }
            // Pending vertices are committed before finished is set, because commit throws once
            // finished is true.
            streams.values().forEach(Recorder::commit);
            finished = true;
            if (invalid || total == 0) {
                return FrozenPlayerMesh.EMPTY;
            }
            List<Batch> batches = new ArrayList<>();
            for (var recorder : streams.values()) {
                // Each stream must hold a multiple of four vertices; a single stream that fails
                // discards the whole mesh.
                if (recorder.count % 4 != 0) {
                    return FrozenPlayerMesh.EMPTY;
                }
                if (recorder.texture != null && recorder.count > 0) {
                    batches.add(new Batch(recorder.texture,
                            Arrays.copyOf(recorder.data, recorder.count * 8),
                            Arrays.copyOf(recorder.colors, recorder.count)));
                }
            }
            // For example, a farthest vertex at (3, 4, 0) gives radiusSquared 25 and a radius of
            // 5.
            return new FrozenPlayerMesh(batches, Math.sqrt(radiusSquared));
        }
    }

    private static final class Recorder implements class_4588 {
        private final Builder owner;
        private final class_2960 texture;
        /**
         * Starts with room for 256 vertices; commit doubles both arrays together when they are
         * full.
         */
        private float[] data = new float[256 * 8];
        private int[] colors = new int[256];
        private int count;
        /**
         * True when a position has been set but not stored yet, so the attribute calls that follow
         * in the same chain still apply to that vertex.
         */
        private boolean pending;
        private float x;
        private float y;
        private float z;
        private float u;
        private float v;
        private float nx;
        /**
         * Defaults for a vertex that never sets them are normal (0, 1, 0) and color -1, with every
         * ARGB bit set. Attributes are not reset after a commit, so a vertex that skips one
         * inherits the previous vertex's value.
         */
        private float ny = 1F;
        private float nz;
        private int color = -1;
        private final Vector3f position = new Vector3f();
        private final Vector3f normal = new Vector3f();

        private Recorder(Builder owner, class_2960 texture) {
            this.owner = owner;
            this.texture = texture;
        }

        private void commit() {
            if (!pending) {
                return;
            }
            // pending is cleared first, so a commit that fails is not retried by the next call.
            pending = false;
            if (owner.finished) {
                throw new IllegalStateException("Mesh already frozen");
            }
            // The discard recorder and an invalid build accept calls but store nothing.
            if (texture == null || owner.invalid) {
                return;
            }
            // Summing the components catches any NaN or infinity in one test; a sum that overflows
            // to infinity also invalidates the build.
            if (owner.total >= MAX_VERTICES
                    || !Float.isFinite(x + y + z + u + v + nx + ny + nz)) {
                owner.invalid = true;
                return;
            }
            if (count == colors.length) {
                // data grows to count * 16, twice count * 8, which keeps eight floats for each
                // color slot.
                colors = Arrays.copyOf(colors, count * 2);
                data = Arrays.copyOf(data, count * 16);
            }
            // The position gets the full affine transform and the normal only the 3x3 one. The
            // result is checked again, because finite input can still give non-finite output.
            position.set(x, y, z).mulPosition(owner.viewToLocal);
            normal.set(nx, ny, nz).mul(owner.normalToLocal);
            if (!Float.isFinite(position.x + position.y + position.z + normal.x + normal.y
                    + normal.z)) {
                owner.invalid = true;
                return;
            }
            int at = count * 8;
            data[at] = position.x;
            data[at + 1] = position.y;
            data[at + 2] = position.z;
            // The coordinates are widened to double before squaring, so a large float coordinate
            // does not overflow the squared sum.
            double x = position.x;
            double y = position.y;
            double z = position.z;
            owner.radiusSquared = Math.max(owner.radiusSquared, x * x + y * y + z * z);
            data[at + 3] = u;
            data[at + 4] = v;
            data[at + 5] = normal.x;
            data[at + 6] = normal.y;
            data[at + 7] = normal.z;
            colors[count++] = color;
            owner.total++;
        }

        public class_4588 method_22912(float x, float y, float z) {
            // Commits the previous vertex before starting a new one; the last vertex of a stream
            // is committed only by finish.
            commit();
            this.x = x;
            this.y = y;
            this.z = z;
            pending = true;
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Packs the channels as ARGB; for example, r 255, g 0, b 0, a 255 gives 0xFFFF0000.
            color = a << 24 | r << 16 | g << 8 | b;
            return this;
        }

        public class_4588 method_39415(int argb) {
            color = argb;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        /**
         * These int pairs and the width below are ignored, because replay writes its own fixed
         * values for those attributes.
         */
        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        public class_4588 method_75298(float width) {
            return this;
        }
    }
}
