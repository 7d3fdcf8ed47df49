/*
 * Turns a player's current render into a FrozenPlayerMesh on demand and limits how many vertices
 * all captured meshes may hold together. Each render state gets a Pose, which captures at most
 * once. capture sets a static capturingPlayer guard, renders through NativePlayerMeshCapture into
 * MeshCaptureBuffers, then checks the result against BUDGET. Failures and empty results put the
 * player on a per-UUID retry delay. retainPoses releases the budget of poses not in the given set,
 * and clear resets both the budget and the delays.
 */
package net.evvenia.client.compat;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_7923;
import net.evvenia.EvveniaMod;
import net.evvenia.config.EvveniaConfig;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Freezes a complete player renderer pass into pose-stack-local quads.
 */
public final class PlayerMeshCapture {
    /** Vertex budget shared by all captured poses. */
    private static final MeshCaptureBudget BUDGET = new MeshCaptureBudget(1 << 20);
    /**
     * Millisecond timestamp, taken from System.nanoTime, before which capture returns EMPTY for
     * that player's UUID.
     */
    private static final Map<UUID, Long> RETRY_AFTER = new HashMap<>();
    private static final class_2960 LR_MELEE = class_2960.method_60655("lrtactical", "melee");
    /**
     * Non-null only while capture is running; it blocks nested captures and lets skipHeldItem act
     * on that one player.
     */
    private static class_742 capturingPlayer;
    /**
     * Shared by both warning paths, so at most one capture warning is ever logged; clear does not
     * reset it.
     */
    private static boolean warned;

    private PlayerMeshCapture() {
    }

    /**
     * A cheap render-state slot. Returns {@code null} when custom model afterimages are disabled.
     */
    public static Pose request() {
        return EvveniaConfig.get().customModelAfterImages ? new Pose() : null;
    }

    /**
     * Skips the lrtactical melee item only while that player's mesh is being captured.
     */
    public static boolean skipHeldItem(class_1309 entity, class_1799 stack) {
        return capturingPlayer != null && entity == capturingPlayer
                && LR_MELEE.equals(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    public static final class Pose {
        private boolean resolved;
        private FrozenPlayerMesh mesh;
        private float bodyYaw;

        public FrozenPlayerMesh resolve(class_742 player, float partialTicks,
                                        class_4587 matrices, class_243 cameraPos) {
            // Resolution runs once: later calls return the cached mesh even if that first result
            // was null or EMPTY, and bodyYaw keeps the value from the first call.
            if (!resolved) {
                bodyYaw = class_3532.method_17821(partialTicks, player.field_6220, player.field_6283);
                mesh = capture(this, player, partialTicks, matrices, cameraPos);
                resolved = true;
            }
            return mesh;
        }

        public float bodyYaw() {
            return bodyYaw;
        }
    }

    public static void retainPoses(Set<Pose> poses) {
        BUDGET.retain(poses);
    }

    private static FrozenPlayerMesh capture(
            Pose owner, class_742 player, float partialTicks,
            class_4587 worldMatrices, class_243 cameraPos) {
        // null means no capture was attempted, either because the option is off or because another
        // capture is in progress.
        if (!EvveniaConfig.get().customModelAfterImages || capturingPlayer != null) {
            return null;
        }

        // For example, an empty mesh at now 10,000 sets a retry time of 10,250, so every call
        // before then returns EMPTY without rendering.
        long now = System.nanoTime() / (1000L * 1000L);
        if (now < RETRY_AFTER.getOrDefault(player.method_5667(), 0L)) {
            return FrozenPlayerMesh.EMPTY;
        }

        capturingPlayer = player;
        try {
            class_243 pos = player.method_30950(partialTicks).method_1020(cameraPos);
            class_4587 matrices = new class_4587();
            // Only the pose and normal matrices of worldMatrices are copied, into a fresh stack
            // that the capture can push onto without touching the caller's stack.
            matrices.method_23760().method_23761().set(worldMatrices.method_23760().method_23761());
            matrices.method_23760().method_23762().set(worldMatrices.method_23760().method_23762());

            Matrix4f cameraLocal = new Matrix4f(matrices.method_23760().method_23761())
                    .translate((float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350);
            Matrix3f cameraNormal = new Matrix3f(matrices.method_23760().method_23762()).invert();
            // The builder gets the inverse of the copied pose translated by the camera-relative
            // player offset pos, together with the inverted normal matrix.
            var builder = new FrozenPlayerMesh.Builder(cameraLocal.invert(), cameraNormal);
            NativePlayerMeshCapture.capture(player, new MeshCaptureBuffers(builder),
                    partialTicks, matrices, pos);
            FrozenPlayerMesh mesh = builder.finish();
            if (mesh.vertexCount() == 0) {
                // Never substitute a generic skin; retry after a short delay.
                RETRY_AFTER.put(player.method_5667(), now + 250L);
                if (!warned) {
                    warned = true;
                    EvveniaMod.LOGGER.warn("Player renderer produced no capturable quads; omitting custom afterimages instead of substituting a skin");
                }
                return FrozenPlayerMesh.EMPTY;
            }
            // A mesh over budget returns EMPTY without a retry entry, so a later Pose may try
            // again. For example, with 1,000,000 of the 1,048,576 vertices reserved, a mesh of
            // 50,000 vertices is refused.
            if (!BUDGET.reserve(owner, mesh.vertexCount())) {
                return FrozenPlayerMesh.EMPTY;
            }
            // A successful capture clears any pending delay for this player.
            RETRY_AFTER.remove(player.method_5667());
            return mesh;
        } catch (Exception | LinkageError failure) {
            RETRY_AFTER.put(player.method_5667(), now + 1000L);
            if (!warned) {
                warned = true;
                EvveniaMod.LOGGER.warn("Cannot capture player model; omitting custom afterimages for this renderer", failure);
            }
            return FrozenPlayerMesh.EMPTY;
        } finally {
            // This is reset in finally, so a failed capture never leaves skipHeldItem active.
            capturingPlayer = null;
        }
    }

    public static void clear() {
        BUDGET.clear();
        RETRY_AFTER.clear();
    }
}
