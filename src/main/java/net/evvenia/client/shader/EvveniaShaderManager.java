/*
 * Holds the static state behind the evvenia post-processing pass: an enabled flag, a
 * shader-load flag, and four eased values for intensity, speed, hallucination and mirage. Callers
 * flip the flag with enable/disable and set the hallucination and mirage targets through the
 * clamped setters. Once per frame, updateState (directly or through updateUniforms) measures
 * wall-clock time since the previous call and eases each current value toward its target with
 * EvveniaVfx.approach. isEnabled combines the config toggle, the flag, the slowdown and
 * psychosis checks and any leftover eased values to decide whether the pass draws. reset returns
 * all fields to their initial values, including the frame timestamp.
 */
package net.evvenia.client.shader;

import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.render.EvveniaVfx;
import net.evvenia.config.EvveniaConfig;

/**
 * Controls the evvenia post-processing effect.
 * Manages the smoothed effect values (intensity, speed, hallucination, mirage) and the enabled state.
 */
public class EvveniaShaderManager {
    public static final class_2960 SHADER_ID = class_2960.method_60655("evvenia", "shaders/post/evvenia.json");

    /**
     * Only one of several inputs to isEnabled, so a false value here does not by itself stop the
     * pass from rendering.
     */
    private static boolean enabled = false;
    private static boolean shaderLoadFailed = false;
    /**
     * Zero means no frame has been timed yet; updateState then assumes a 1/60 s step instead of
     * measuring from zero.
     */
    private static long lastFrameNanos = 0L;

    /** Call when evvenia is activated */
    public static void enable() {
        enabled = true;
    }

    /** Call when evvenia is deactivated */
    public static void disable() {
        // From psychosis stage 2 on, the effect stays enabled
        if (EvveniaClient.getPsychosisStage() < 2) {
            // At psychosis stage 2 or higher this call does nothing, and only reset() can clear
            // the flag.
            enabled = false;
        }
    }

    /** Full disable; clears all smoothed values */
    public static void reset() {
        enabled = false;
        shaderLoadFailed = false;
        lastFrameNanos = 0L;
        // Intensity and speed have no stored target because updateState recomputes theirs every
        // frame. Hallucination and mirage clear both target and current, so nothing eases back in
        // after a reset.
        currentIntensity = 0.0f;
        currentSpeed = 0.0f;
        targetHallucination = 0.0f;
        currentHallucination = 0.0f;
        targetBadlandsMirage = 0.0f;
        currentBadlandsMirage = 0.0f;
    }

    /** Mark shader as unavailable */
    public static void setShaderLoadFailed(boolean failed) {
        shaderLoadFailed = failed;
    }

    public static boolean isShaderLoadFailed() {
        return shaderLoadFailed;
    }

    /** True when the "shaders" config toggle is on. */
    public static boolean isFallbackActive() {
        return EvveniaConfig.get().shadersEnabled;
    }

    // Smooth values (eased per frame)
    private static float currentIntensity = 0.0f;
    private static float currentSpeed = 0.0f;

    // Hallucination: current eases toward the target (0.0 = clear, 1.0 = full)
    private static float targetHallucination = 0.0f;
    private static float currentHallucination = 0.0f;

    // Badlands mirage: current eases toward the target
    private static float targetBadlandsMirage = 0.0f;
    private static float currentBadlandsMirage = 0.0f;

    /** Set the hallucination target (0.0 = clear, 1.0 = full), clamped to that range */
    public static void setHallucination(float amount) {
        // Out-of-range input is clamped rather than rejected, for example 1.7 becomes 1 and -0.3
        // becomes 0.
        targetHallucination = Math.max(0f, Math.min(1f, amount));
    }

    /** Set Badlands mirage intensity (0.0 = off, 1.0 = full), clamped to that range */
    public static void setBadlandsMirage(float amount) {
        targetBadlandsMirage = Math.max(0f, Math.min(1f, amount));
    }

    /** Current smoothed intensity (0.0 = off, 1.0 = full) */
    public static float getCurrentIntensity() { return currentIntensity; }

    /** Current smoothed speed value (0.0 = idle, 1.0 = max velocity) */
    public static float getCurrentSpeed() { return currentSpeed; }

    /** Current hallucination amount (0.0 = clear, 1.0 = full) */
    public static float getCurrentHallucination() { return currentHallucination; }

    /** Current Badlands mirage intensity (0.0 = off, 1.0 = full) */
    public static float getCurrentBadlandsMirage() { return currentBadlandsMirage; }

    /** Whether the shader pass should be rendered this frame */
    public static boolean isEnabled() {
        // The config toggle overrides every other condition, including an enabled flag or stage-2
        // lock.
        if (!EvveniaConfig.get().shadersEnabled) return false;
        class_310 client = class_310.method_1551();
        // A slowdown factor below 1.0 keeps the pass on even when the enabled flag is false.
        boolean inDilationZone = client.field_1724 != null
                && EvveniaClient.getSlowdownFactor(client.field_1724) < 1.0;
        // The 0.01 thresholds keep the pass running while hallucination and mirage ease back down
        // after their targets reach 0, so the effect fades instead of cutting off.
        return enabled || inDilationZone
                || EvveniaClient.getPsychosisStage() >= 1
                || currentHallucination > 0.01f
                || currentBadlandsMirage > 0.01f;
    }

    /**
     * Called each frame before the post pass renders.
     * Smoothly moves the values toward their targets.
     */
    public static void updateState(float tickDelta) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // With no player the method returns before reading the clock. lastFrameNanos keeps its old
        // value, so the first frame after a player appears measures the whole gap as its delta
        // unless reset() has cleared it.
        if (player == null) return;

        long nanos = System.nanoTime();
        // Example: frames 16.7 ms apart give a deltaSeconds of about 0.0167. The same nanosecond
        // clock is used on both sides, so the difference is the real elapsed time.
        float deltaSeconds = lastFrameNanos == 0L ? 1f / 60f : (nanos - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = nanos;

        // The raw magnitude is scaled by 2.5 and capped at 1. A value of 0.2 gives 0.5, and
        // anything from 0.4 up saturates at 1.0.
        float targetSpeed = (float) player.method_18798().method_37267() * 2.5f;
        targetSpeed = Math.min(1.0f, targetSpeed);
        currentSpeed = EvveniaVfx.approach(currentSpeed, targetSpeed, deltaSeconds);

        // The intensity target is only ever 0 or 1; the eased current value supplies the
        // in-between fade. The slowdown test matches the one in isEnabled.
        boolean active = EvveniaClient.isActive()
                || EvveniaClient.getSlowdownFactor(player) < 1.0;
        float targetIntensity = active ? 1.0f : 0.0f;
        currentIntensity = EvveniaVfx.approach(currentIntensity, targetIntensity, deltaSeconds);
        currentHallucination = EvveniaVfx.approach(currentHallucination, targetHallucination, deltaSeconds);
        currentBadlandsMirage = EvveniaVfx.approach(currentBadlandsMirage, targetBadlandsMirage, deltaSeconds);
    }

    /**
     * Updates the smoothed state; the post processor itself is not used.
     */
    public static void updateUniforms(class_279 postProcessor, float tickDelta) {
        // Both parameters are ignored, and all timing goes through updateState's shared
        // lastFrameNanos. Calling both methods in one frame would make the second call see a
        // near-zero delta.
        updateState(tickDelta);
    }
}
