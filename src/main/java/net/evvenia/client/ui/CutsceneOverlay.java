/*
 * Plays a 60-frame texture flipbook for a configured time, starting from the wall-clock moment
 * start() is called. Each render call maps elapsed time to a frame index and fits a 16:9 rectangle
 * inside the screen, painting black bars outside it. It then draws the frame and the HUD in
 * activation mode with the same progress fraction. Playback ends either through stop() or when
 * render first sees the duration has passed. CyberwareHudOverlay reads isPlaying to hide its
 * normal HUD while this runs.
 */
package net.evvenia.client.ui;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.evvenia.config.EvveniaConfig;

public class CutsceneOverlay {
    public static final int TOTAL_FRAMES = 60;
    /**
     * Built once in the static block; index i holds frame number i+1, zero-padded to two digits.
     */
    private static final class_2960[] FRAME_IDS = new class_2960[TOTAL_FRAMES];

    private static boolean isPlaying = false;
    private static long startTime = 0L;

    static {
        for (int i = 0; i < TOTAL_FRAMES; i++) {
            // Example: i = 0 gives textures/cutscene/frame_01.png, and i = 59 gives frame_60.png.
            String path = "textures/cutscene/frame_" + String.format("%02d", i + 1) + ".png";
            FRAME_IDS[i] = class_2960.method_60655("evvenia", path);
        }
    }

    public static void start() {
        // With cutscenes disabled in config, nothing changes, so the playing state and start time
        // stay as they were.
        if (!EvveniaConfig.get().cutsceneEnabled) return;
        isPlaying = true;
        startTime = System.currentTimeMillis();
    }

    public static void stop() {
        isPlaying = false;
    }

    public static boolean isPlaying() {
        return isPlaying;
    }

    public static void render(class_332 context, float tickDelta) {
        if (!isPlaying) return;

        long elapsed = System.currentTimeMillis() - startTime;
        float secs = EvveniaConfig.get().cutsceneDuration;
        // Durations of 0.2 s or less, including zero and negatives, become 1 s. A configured 2.5
        // becomes 2500 ms.
        if (secs <= 0.2f) secs = 1.0f;
        long durationMs = (long)(secs * 1000f);

        // The first frame at or past the duration ends playback and draws nothing, not even the
        // activation HUD.
        if (elapsed >= durationMs) {
            isPlaying = false;
            return;
        }

        // Map elapsed time to frame index [0, 59]
        float progress = (float) elapsed / durationMs;
        // Example: duration 2000 ms and elapsed 1010 ms give progress 0.505, which becomes 30.3
        // and then index 30. The clamps cover a negative elapsed if the wall clock steps backward.
        int frameIndex = (int) (progress * TOTAL_FRAMES);
        if (frameIndex < 0) frameIndex = 0;
        if (frameIndex >= TOTAL_FRAMES) frameIndex = TOTAL_FRAMES - 1;

        int screenW = context.method_51421();
        int screenH = context.method_51443();

        // Preserve 16:9 aspect ratio (cinematic widescreen)
        int targetW = screenW;
        // Fit to width first. On 1920x1200 the height is 1080 and offsetY is 60, which gives bars
        // at top and bottom.
        int targetH = (screenW * 9) / 16;
        int offsetX = 0;
        int offsetY = (screenH - targetH) / 2;

        // If 16:9 height exceeds screen, fit to height instead
        if (targetH > screenH) {
            targetH = screenH;
            targetW = (screenH * 16) / 9;
            offsetX = (screenW - targetW) / 2;
            offsetY = 0;
        }

        // Black bars around the 16:9 frame
        if (offsetY > 0) {
            // The bars cover exactly the screen area outside the frame rectangle. Integer division
            // can leave the frame one pixel off centre, and the bars follow it.
            context.method_25294(0, 0, screenW, offsetY, 0xFF000000);
            context.method_25294(0, offsetY + targetH, screenW, screenH, 0xFF000000);
        }
        if (offsetX > 0) {
            context.method_25294(0, 0, offsetX, screenH, 0xFF000000);
            context.method_25294(offsetX + targetW, 0, screenW, screenH, 0xFF000000);
        }

        // Alpha fade: enter 5%, exit 15%, solid 80%
        float alpha = 1.0f;
        if (progress < 0.05f) {
            alpha = progress / 0.05f;
        } else if (progress > 0.85f) {
            alpha = (1.0f - progress) / 0.15f;
        }
        // Draw the current frame over the 16:9 area with full UVs
        context.method_70845(
                FRAME_IDS[frameIndex],
                offsetX, offsetY, offsetX + targetW, offsetY + targetH,
                0.0f, 1.0f, 0.0f, 1.0f
        );
        // The fade darkens the frame toward the black of the bars.
        context.method_25294(offsetX, offsetY, offsetX + targetW, offsetY + targetH, (int) ((1.0f - alpha) * 255.0f) << 24);

        // Progress here is always below 1, and the HUD shows its link-percentage status while
        // progress is under 0.85.
        CyberwareHudOverlay.renderActivation(context, tickDelta, progress);
    }
}
