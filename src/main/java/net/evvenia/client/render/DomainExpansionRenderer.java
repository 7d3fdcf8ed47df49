/*
 * Decides each frame whether to draw the combat impact frame and the activation bubble tint
 * through one shared DomainExpansionPass, and draws the screen-only flash frame on request. The
 * pass is created lazily. If a draw throws an exception or a linkage error, the pass is closed, a
 * warning is logged and a failure flag stops further attempts until reset. render draws the impact
 * first and the bubble second; only the bubble draw sets the rendered flag, which beginFrame
 * clears and renderedThisFrame reports.
 */
package net.evvenia.client.render;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.evvenia.EvveniaMod;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.compat.IrisCompatHelper;
import net.evvenia.client.shader.EvveniaShaderManager;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.config.EvveniaConfig;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class DomainExpansionRenderer {
    private static DomainExpansionPass pass;
    /**
     * Set by a failure in either the impact draw or the bubble draw, and stops both; the flash
     * frame has its own flag in screenImpactFailed.
     */
    private static boolean failed;
    private static boolean screenImpactFailed;
    /**
     * Whether the bubble tint drew during the current frame.
     */
    private static boolean rendered;

    private DomainExpansionRenderer() {
    }

    public static void beginFrame() {
        rendered = false;
    }

    public static boolean renderedThisFrame() {
        return rendered;
    }

    /**
     * Calls the pass in screen-only mode with radius -5, identity matrices, a zero centre and a
     * depth texture of 0, which that mode never checks. Returns false when progress is outside 0
     * up to FLASH_FRAME_END or an earlier flash draw failed.
     */
    public static boolean renderLocalFlashFrame(float progress) {
        if (screenImpactFailed || progress < 0f
                || progress >= DomainExpansionPass.FLASH_FRAME_END) return false;
        try {
            if (pass == null) pass = new DomainExpansionPass();
            return pass.render(SceneDepthAccess.colorTexture(), 0, new Matrix4f(),
                    new Matrix4f(), new Vector3f(), -5f, progress, 1f,
                    new Vector3f());
        } catch (Exception | LinkageError exception) {
            screenImpactFailed = true;
            EvveniaMod.LOGGER.warn("[Evvenia] Flash frame unavailable; using screen accents",
                    exception);
            if (pass != null) {
                pass.close();
                pass = null;
            }
            return false;
        }
    }

    public static void render(class_4184 camera, Matrix4f view, Matrix4f projection) {
        renderImpact(camera, view, projection);
        float progress = ActivationShockwave.bubbleProgress(
                System.currentTimeMillis(),
                CutsceneOverlay.isPlaying());
        class_243 worldCenter = ActivationShockwave.bubbleCenter();
        EvveniaConfig config = EvveniaConfig.get();
        // Skipped when the bubble is inactive, shaders or the fallback tint are off,
        // IrisCompatHelper reports a shader pack, or the client option field_1842 is set.
        if (failed || progress < 0f || worldCenter == null
                || !config.shadersEnabled || config.shaderFallbackTintIntensity <= 0f
                || IrisCompatHelper.isIrisShaderPackActive()
                || class_310.method_1551().field_1690.field_1842) return;
        try {
            int sceneDepth = SceneDepthAccess.texture();
            if (sceneDepth <= 0) return;
            class_243 cameraPosition = camera.method_71156();
            class_243 relativeCenter = worldCenter.method_1020(cameraPosition);
            int stage = EvveniaClient.getPsychosisStage();
            // The tint follows the psychosis stage: stage 2 and above, stage 1, and anything lower
            // each get a fixed colour.
            Vector3f tint = stage >= 2 ? new Vector3f(1f, 0f, 0.2f)
                    : stage == 1 ? new Vector3f(1f, 0.549019608f, 0f)
                    : new Vector3f(0.117647059f, 0.925490196f, 0.392156863f);
            // Alpha scales the current shader intensity; for an intensity of 0.5 and a tint
            // intensity of 1 it is 0.5 × 75 / 255 ≈ 0.147, and the min caps it for larger inputs.
            float alpha = Math.min(0.509803922f, EvveniaShaderManager
                    .getCurrentIntensity() * 75f / 255f
                    * config.shaderFallbackTintIntensity);
            if (pass == null) pass = new DomainExpansionPass();
            // The centre is passed relative to the camera position, with both matrices inverted
            // here; radius comes from the bubble progress, and finish from a smoothstep over the
            // 0.85 to 1 span of progress.
            rendered = pass.render(SceneDepthAccess.colorTexture(), sceneDepth,
                    new Matrix4f(projection).invert(),
                    new Matrix4f(view).invert(),
                            new Vector3f((float) relativeCenter.field_1352,
                                    (float) relativeCenter.field_1351,
                                    (float) relativeCenter.field_1350),
                    (float) ActivationShockwave.bubbleRadius(progress),
                    EvveniaVfx.smoothstep(.85f, 1f, progress), alpha, tint);
        } catch (Exception | LinkageError exception) {
            failed = true;
            EvveniaMod.LOGGER.warn("[Evvenia] 3D activation tint unavailable; using overlay fallback",
                    exception);
            if (pass != null) {
                pass.close();
                pass = null;
            }
        }
    }

    /**
     * Draws the impact frame for the latest tracer impact or, if there is none, for the parry
     * origin. The radius argument encodes the kind: -1 parry, -2 ordinary tracer, -3 flash, -4
     * clash. Progress is the tracer age or the parry progress, and the tint follows the same kind.
     */
    private static void renderImpact(class_4184 camera, Matrix4f view, Matrix4f projection) {
        long now = System.currentTimeMillis();
        BulletTracerRenderer.Impact impact = BulletTracerRenderer.impact();
        // Without a tracer impact, fall back to the parry origin.
        class_243 absoluteImpact = impact == null
                ? ParryFeedback.impactOrigin(now) : impact.point();
        if (failed || absoluteImpact == null
                || !EvveniaConfig.get().combatImpactFrames
                || !EvveniaConfig.get().shadersEnabled
                || EvveniaConfig.get().reducedCombatVfx
                || IrisCompatHelper.isIrisShaderPackActive()
                || class_310.method_1551().field_1690.field_1842) return;
        // Local flash tracer impacts draw nothing here.
        if (impact != null && impact.local() && impact.flash()) return;
        class_243 relative = absoluteImpact.method_1020(camera.method_71156());
        // Transforms the camera-relative impact point to clip space to test whether it is in view.
        Vector4f clip = new Vector4f((float) relative.field_1352, (float) relative.field_1351,
                (float) relative.field_1350, 1f).mul(view).mul(projection);
        Matrix4f invProjection = new Matrix4f(projection).invert();
        Matrix4f invView = new Matrix4f(view).invert();
        Vector3f shaderCenter = new Vector3f((float) relative.field_1352,
                (float) relative.field_1351, (float) relative.field_1350);
        // A point counts as off-screen when w is at most 0.05 or when x or y lies more than 1.3 ×
        // w from the centre; for w = 10, an |x| above 13 fails.
        if (clip.w <= 0.05 || Math.abs(clip.x) > clip.w * 1.3 || Math.abs(clip.y) > clip.w * 1.3) {
            // Only local, non-clash tracer impacts are kept when off-screen; parry, clash and
            // non-local impacts are dropped.
            if (impact == null || impact.clash() || !impact.local()) return;
            // Off-screen local impacts are anchored in front of the screen centre.
            Vector4f anchor = new Vector4f(0f, 0f, -0.92f, 1f)
                    .mul(invProjection).mul(invView);
            // A w near zero would make the divide below meaningless, so such anchors are skipped.
            if (Math.abs(anchor.w) < 1.0e-5f) return;
            shaderCenter.set(anchor.x / anchor.w, anchor.y / anchor.w,
                    anchor.z / anchor.w);
        }
        try {
            if (pass == null) pass = new DomainExpansionPass();
            // The return value is ignored, so impact draws never set the rendered flag.
            pass.render(SceneDepthAccess.colorTexture(), SceneDepthAccess.texture(),
                    invProjection, invView, shaderCenter,
                    impact == null ? -1f : impact.clash() ? -4f
                            : impact.flash() ? -3f : -2f,
                    impact == null ? ParryFeedback.impactProgress(now)
                            : impact.age(System.nanoTime()), 1f,
                    impact != null && impact.clash() ? new Vector3f(1f, .60f, .22f)
                            : impact != null && impact.flash()
                                    ? new Vector3f(.63f, .25f, 1f) : new Vector3f(.10f, .90f, 1f));
        } catch (Exception | LinkageError exception) {
            failed = true;
            EvveniaMod.LOGGER.warn("[Evvenia] Combat impact shader unavailable; keeping world-space slash", exception);
            if (pass != null) {
                pass.close();
                pass = null;
            }
        }
    }

    /**
     * Closes the pass and clears every flag, so the next frame retries even the effects that
     * failed before.
     */
    public static void reset() {
        if (pass != null) {
            pass.close();
            pass = null;
        }
        rendered = false;
        screenImpactFailed = false;
        failed = false;
    }

}
