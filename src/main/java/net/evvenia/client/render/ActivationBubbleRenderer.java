/*
 * Draws translucent cyan sphere shells. render emits one latitude/longitude quad mesh for a given
 * center and progress, and a small insertion-ordered map tracks bubbles started for other players.
 * Remote entries are pruned by age on every start, query and render. Each is drawn with progress
 * computed from its start time over ActivationShockwave.BUBBLE_DURATION_MS.
 */
package net.evvenia.client.render;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

/** Renders the cyan activation shockwave as an expanding, fading world-space sphere. */
public final class ActivationBubbleRenderer {
    /**
     * 32 × 14 quads of 4 vertices gives VERTEX_COUNT 1792.
     */
    private static final int LONGITUDE_SEGMENTS = 32;
    private static final int LATITUDE_SEGMENTS = 14;

    /** Number of renderer vertices submitted by {@link #render}. */
    static final int VERTEX_COUNT = LONGITUDE_SEGMENTS * LATITUDE_SEGMENTS * 4;

    /** Upper bound on simultaneously tracked bubbles of other players. */
    private static final int MAX_REMOTE_BUBBLES = 4;
    /** Remote bubbles farther than 64 blocks from the camera are skipped. */
    private static final double REMOTE_DISTANCE_SQUARED = 64.0 * 64.0;
    /**
     * Keyed by player, so there is at most one bubble per player; entries leave only by age or
     * clearRemote.
     */
    private static final Map<UUID, RemoteBubble> REMOTE_BUBBLES = new LinkedHashMap<>();

    private ActivationBubbleRenderer() {
    }

    public static void render(final class_4587 matrices, final class_4588 buffer,
                              final class_4184 camera,
                              final class_243 center, final float progress) {
        // Never emit geometry for an inactive bubble.
        if (center == null || progress < 0f || progress >= 1f) return;
        final double radius = ActivationShockwave.bubbleRadius(progress);
        // Alpha falls linearly from 40 to 0. For example, progress 0.5 gives 20, and any progress
        // above 0.975 truncates to 0 and returns early.
        final int alpha = Math.max(0, Math.min(40,
                (int) (40f * (1f - progress))));
        if (alpha == 0) return;

        final class_243 local = center.method_1020(camera.method_71156());
        // A translucent interior shell buries the camera and presents opaque
        // fill as the bubble grows.  Render the boundary, not the volume.
        if (!shouldRenderShell(local.method_1027(), radius)) return;
        // Each band spans π/14 of polar angle and each step 2π/32 around. Vertices go around the
        // quad as (phi0, theta0), (phi1, theta0), (phi1, theta1), (phi0, theta1).
        final class_4587.class_4665 pose = matrices.method_23760();
        for (int lat = 0; lat < LATITUDE_SEGMENTS; lat++) {
            final double phi0 = Math.PI * lat / LATITUDE_SEGMENTS;
            final double phi1 = Math.PI * (lat + 1) / LATITUDE_SEGMENTS;
            for (int lon = 0; lon < LONGITUDE_SEGMENTS; lon++) {
                final double theta0 = Math.PI * 2.0 * lon / LONGITUDE_SEGMENTS;
                final double theta1 = Math.PI * 2.0 * (lon + 1)
                        / LONGITUDE_SEGMENTS;
                vertex(buffer, pose, local, radius, phi0, theta0, alpha);
                vertex(buffer, pose, local, radius, phi1, theta0, alpha);
                vertex(buffer, pose, local, radius, phi1, theta1, alpha);
                vertex(buffer, pose, local, radius, phi0, theta1, alpha);
            }
        }
    }

    /** Only draws the shell while the camera is clearly outside it (beyond
     * the radius with a small margin). */
    static boolean shouldRenderShell(final double localCameraDistanceSquared,
                                     final double radius) {
        // The 1.02 factor applies to the squared radius, so the camera must be about 1% beyond it.
        // For example, radius 10 needs a squared distance above 102. Radius 0, at progress 0,
        // draws nothing.
        return radius > 0.0
                && localCameraDistanceSquared > radius * radius * 1.02;
    }

    /** Starts a bounded-duration visual bubble for another player. */
    public static void startRemote(final UUID player, final class_243 center,
                                   final long now) {
        // Pruning first frees slots of expired bubbles. A repeat start for a player with a live
        // bubble is ignored rather than restarted, and with four live bubbles new ones are
        // dropped.
        pruneRemote(now);
        if (player == null || center == null || REMOTE_BUBBLES.containsKey(player)
                || REMOTE_BUBBLES.size() >= MAX_REMOTE_BUBBLES) return;
        REMOTE_BUBBLES.put(player, new RemoteBubble(center, now));
    }

    public static boolean hasRemoteBubbles(final long now) {
        pruneRemote(now);
        return !REMOTE_BUBBLES.isEmpty();
    }

    public static void clearRemote() {
        REMOTE_BUBBLES.clear();
    }

    /** Renders the remote bubbles that are within range of the camera. */
    public static void renderRemote(final class_4587 matrices,
                                    final class_4588 buffer,
                                    final class_4184 camera, final long now) {
        pruneRemote(now);
        final class_243 cameraPos = camera.method_71156();
        for (final RemoteBubble bubble : REMOTE_BUBBLES.values()) {
            if (bubble.center.method_1025(cameraPos) > REMOTE_DISTANCE_SQUARED)
                continue;
            // now and startedAt must be in milliseconds to match BUBBLE_DURATION_MS. For example,
            // 175 ms after start gives progress 0.5; a start time in the future gives negative
            // progress, which render skips.
            final float progress = (float) (now - bubble.startedAt)
                    / ActivationShockwave.BUBBLE_DURATION_MS;
            render(matrices, buffer, camera, bubble.center, progress);
        }
    }

    private static void pruneRemote(final long now) {
        final Iterator<RemoteBubble> iterator = REMOTE_BUBBLES.values()
                .iterator();
        while (iterator.hasNext()) {
            // An entry is dropped once its age reaches the duration, so renderRemote never passes
            // progress of 1 or more.
            if (now - iterator.next().startedAt
                    >= ActivationShockwave.BUBBLE_DURATION_MS) iterator.remove();
        }
    }

    private record RemoteBubble(class_243 center, long startedAt) {
    }

    private static void vertex(final class_4588 buffer,
                               final class_4587.class_4665 pose,
                               final class_243 center, final double radius,
                               final double phi, final double theta,
                               final int alpha) {
        // Spherical coordinates around the camera-relative center, with phi measured from the +Y
        // pole; the colour is fixed at 24, 255, 198 with the faded alpha.
        final float x = (float) (center.field_1352
                + radius * Math.sin(phi) * Math.cos(theta));
        final float y = (float) (center.field_1351 + radius * Math.cos(phi));
        final float z = (float) (center.field_1350
                + radius * Math.sin(phi) * Math.sin(theta));
        buffer.method_56824(pose, x, y, z).method_1336(24, 255, 198, alpha);
    }
}
