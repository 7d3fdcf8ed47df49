/*
 * Draws the mod's fullscreen 2D overlay effects every frame using rectangle and gradient fills,
 * layered in a fixed order. A combat flash frame, if running, replaces everything else and ends
 * the pass early. Otherwise the layers are threat speed lines, the activation sweep ring, dash and
 * hit effects, a parry clash pop, and then the shader-fallback tint, pulsing vignette and streaks.
 * Each effect reads its progress from static state held by other renderers and managers; the only
 * state kept here is one shared Random. render runs the world pass before the HUD alerts so the
 * alerts end up on top.
 */
package net.evvenia.client.render;

import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.shader.EvveniaShaderManager;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.config.EvveniaConfig;

import org.joml.Matrix3x2fStack;

public class ExternalShaderFallbackRenderer {

    /**
     * Shared across frames; it decides each frame whether a glitch bar appears in renderHudAlerts
     * and where, so the bars flicker from frame to frame.
     */
    private static final Random RANDOM = new Random();

    /**
     * Renders fullscreen effects: impact frames, activation sweep,
     * fallback tint, hallucination overlays, vignette and streaks.
     */
    public static void renderWorldEffects(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while field_1724 is null, so every later step can assume it is set.
        if (client.field_1724 == null) return;

        EvveniaConfig config = EvveniaConfig.get();
        // While a flash frame younger than 0.43 is running, it replaces every other effect. Either
        // DomainExpansionRenderer draws it and returns true, or the accents are drawn here; both
        // paths return so nothing is layered over it.
        if (config.combatImpactFrames && !client.field_1690.field_1842) {
            float age = BulletTracerRenderer.localFlashFrameAge();
            if (age < DomainExpansionPass.FLASH_FRAME_END) {
                if (DomainExpansionRenderer.renderLocalFlashFrame(age)) {
                    return;
                }
                renderFlashFrameAccents(context, age);
                return;
            }
        }

        float threat = BulletTracerRenderer.flashThreatProgress();
        if (threat > 0.0f && !client.field_1690.field_1842) {
            int w = context.method_51421();
            int h = context.method_51443();
            // Alpha rises as threat falls: threat 1 gives 90 and threat 0 gives 205. Shifting by
            // 24 puts the value in the alpha byte, which is then ORed onto the RGB.
            int alpha = (int) ((90.0f + 115.0f * (1.0f - threat))) << 24;
            int color = alpha | 0xDB99FF;
            // The inset from each side shrinks toward 7% of the width as threat approaches 1. For
            // example, w=1000 and threat 0.5 gives 1000*0.105 = 105 px.
            int inset = (int) (w * (0.07 + 0.07 * (1.0f - threat)));
            // Each side gets a chevron: the upper segments angle inward to mid-height and the
            // lower segments angle back out.
            renderSpeedLine(context, inset, h / 3, inset + w / 18, h / 2, color, 2);
            renderSpeedLine(context, w - inset, h / 3, w - inset - w / 18, h / 2, color, 2);
            renderSpeedLine(context, inset + w / 18, h / 2, inset, h * 2 / 3, color, 2);
            renderSpeedLine(context, w - inset - w / 18, h / 2, w - inset, h * 2 / 3, color, 2);
        }
        // Drawn whenever no flash frame took over, regardless of the shader-fallback checks
        // further down.
        renderActivationSweep(context, System.currentTimeMillis());

        // reducedCombatVfx turns off the dash warp, the combat impact and the clash pop together.
        boolean localImpactVfx = !EvveniaConfig.get().reducedCombatVfx;
        if (localImpactVfx) {
            renderDashWarpVfx(context, System.currentTimeMillis());
            if (config.combatImpactFrames) {
                renderCombatImpact(context);
            }
        }

        float clash = ParryFeedback.clashPop();
        if (clash > 0.0f && config.combatImpactFrames && localImpactVfx && !client.field_1690.field_1842) {
            int w = context.method_51421();
            int h = context.method_51443();
            // Squaring makes the pop fade faster toward its end: clash 0.5 gives 205*0.25 = 51.
            int alpha = (int) (205.0f * clash * clash);
            int gold = alpha << 24 | 0xFFD391;
            // The top and bottom bands are at least 2 px tall and fade toward transparent as they
            // approach the middle of the screen.
            context.method_25296(0, 0, w, Math.max(2, h / 9), gold, 0x00FFD391);
            context.method_25296(0, h - Math.max(2, h / 9), w, h, 0x00FFD391, gold);
            renderSpeedLine(context, 0, h / 4, w / 3, h * 2 / 5, gold, 2);
            renderSpeedLine(context, w, h * 3 / 4, w * 2 / 3, h * 3 / 5, gold, 2);
            // The two extra lines appear only during the strongest part of the pop.
            if (clash > 0.55f) {
                int white = (int) (180.0f * clash) << 24 | 0xFFF4D8;
                renderSpeedLine(context, 0, h * 4 / 5, w * 3 / 8, h * 3 / 5, white, 2);
                renderSpeedLine(context, w, h / 5, w * 5 / 8, h * 2 / 5, white, 2);
            }
        }

        // Everything below belongs to the shader fallback. It is skipped when field_1842 is set,
        // when the fallback is inactive, or when shaders are disabled in the config.
        if (client.field_1690.field_1842) return;
        if (!EvveniaShaderManager.isFallbackActive() || !EvveniaConfig.get().shadersEnabled) return;

        float intensity = EvveniaShaderManager.getCurrentIntensity();
        float speed = EvveniaShaderManager.getCurrentSpeed();
        float hallucination = EvveniaShaderManager.getCurrentHallucination();
        float badlands = EvveniaShaderManager.getCurrentBadlandsMirage();

        int psychosis = EvveniaClient.getPsychosisStage();

        // Returns early only when every input is near zero. A nonzero psychosis stage alone still
        // reaches the pulse, badlands and hallucination layers.
        if (intensity <= 0.005f && psychosis == 0 && hallucination <= 0.005f && badlands <= 0.005f) return;

        int w = context.method_51421();
        int h = context.method_51443();
        long currentTime = System.currentTimeMillis();

        // Default green tint, or Orange/Red for Psychosis stages
        int colorR = 0x1E;
        int colorG = 0xEC;
        int colorB = 0x64;
        if (psychosis == 1) {
            colorR = 0xFF;
            colorG = 0x8C;
            colorB = 0x00;
        } else if (psychosis >= 2) {
            colorR = 0xFF;
            colorG = 0x00;
            colorB = 0x33;
        }

        // The activation pulse glows from all four edges. The sides reuse the same horizontal
        // gradient call by rotating the matrix stack a quarter turn about the right or left edge,
        // so each side is drawn as an h-long band. Every push is paired with a pop so that later
        // draws use the unrotated transform.
        int impactAlpha = ActivationShockwave.pulseAlpha(currentTime, CutsceneOverlay.isPlaying());
        if (impactAlpha > 0) {
            // The band is 12% of the shorter screen side, with a minimum of 1 px. For example,
            // 1920x1080 gives 129.
            int band = Math.max(1, (int) (Math.min(w, h) * 0.12f));
            int edge = impactAlpha << 24 | 0xF3FF;
            int transparent = 0x00F3FF;
            context.method_25296(0, 0, w, band, edge, transparent);
            context.method_25296(0, h - band, w, h, transparent, edge);
            Matrix3x2fStack matrices = context.method_51448();
            matrices.pushMatrix();
            matrices.translate(w, 0.0f);
            matrices.rotate((float) Math.PI / 2.0f);
            context.method_25296(0, 0, h, band, edge, transparent);
            matrices.popMatrix();
            matrices.pushMatrix();
            matrices.translate(0.0f, h);
            matrices.rotate((float) -Math.PI / 2.0f);
            context.method_25296(0, 0, h, band, edge, transparent);
            matrices.popMatrix();
        }

        if (badlands > 0.01f) {
            // A faint wash: badlands 0.5 gives alpha 12.
            int badlandsColor = (int) (badlands * 24.0f) << 24;
            context.method_25294(0, 0, w, h, badlandsColor | 0xEE8800);
        }

        // 1. Psychosis/Hallucination Overlay (Digital Hazard Glitch)
        if (hallucination > 0.01f) {
            // At hallucination 1 the alpha is 22, so this stays a light tint.
            int hallucinationColor = (int) (hallucination * 22.0f) << 24;
            context.method_25294(0, 0, w, h, hallucinationColor | 0x7B1FA2); // Psychosis purple-magenta tint
        }

        float tintMultiplier = EvveniaConfig.get().shaderFallbackTintIntensity;
        if (intensity > 0.01f && tintMultiplier > 0.01f) {
            // 2. Premium Edges Color Tinting (full-screen soft tint)
            int edgeAlpha = Math.min(130, (int) (intensity * 75.0f * tintMultiplier));
            float bubble = ActivationShockwave.bubbleProgress(currentTime, CutsceneOverlay.isPlaying());
            // The flat tint is dropped on frames where DomainExpansionRenderer drew. While the
            // activation bubble is running (progress >= 0), the tint eases in through smoothstep
            // and reaches full strength at progress 0.80.
            if (DomainExpansionRenderer.renderedThisFrame()) {
                edgeAlpha = 0;
            } else if (bubble >= 0.0f) {
                edgeAlpha = (int) (edgeAlpha * EvveniaVfx.smoothstep(0.0f, 0.80f, bubble));
            }
            if (edgeAlpha > 0) {
                int fullTint = edgeAlpha << 24 | (colorR << 16) | (colorG << 8) | colorB;
                context.method_25294(0, 0, w, h, fullTint);
            }

            // 3. Pulsating Psychosis Vignette (Digital Horror // Acid Shift)
            // Pulse speed increases at Stage 2
            double pulseRate = (psychosis >= 2) ? 12.0 : 4.0;
            // pulse swings between 0.70 and 1.00. Its period is 2π/12 ≈ 0.52 s at stage 2 and
            // above, and 2π/4 ≈ 1.57 s otherwise.
            float pulse = (float) (Math.sin(currentTime / 1000.0 * pulseRate) * 0.15 + 0.85);
            // edgeAlpha is recomputed so the vignette has its own cap of 155. For example,
            // intensity 1, pulse 0.85 and multiplier 1 give 85.
            edgeAlpha = Math.min(155, (int) (intensity * pulse * 100.0f * tintMultiplier));
            if (edgeAlpha > 0) {
                // Band depth grows with speed, from 52 px at speed 0 to 80 px at speed 1.
                int vWidth = (int) (52.0f + speed * 28.0f);
                int center = edgeAlpha << 24 | (colorR << 16) | (colorG << 8) | colorB;
                // Uses the same RGB with zero alpha, so the gradients fade to transparent rather
                // than to black.
                int transparentTint = (colorR << 16) | (colorG << 8) | colorB;

                context.method_25296(0, 0, w, vWidth, center, transparentTint);
                context.method_25296(0, h - vWidth, w, h, transparentTint, center);

                // The side vignette is drawn as stepped strips rather than a gradient. Each side
                // gets eight strips of vWidth/8 px, with alpha falling linearly from 85% of
                // edgeAlpha. For example, vWidth 80 gives 10 px strips, and the innermost strip
                // gets 0.85*1/8 ≈ 10.6% of edgeAlpha.
                int stripCount = 8;
                int segWidth = Math.max(1, vWidth / stripCount);
                for (int i = 0; i < stripCount; i++) {
                    float fade = 1.0f - ((float) i / stripCount);
                    int stripAlpha = (int) (edgeAlpha * fade * 0.85f);
                    if (stripAlpha > 0) {
                        int gradColor = stripAlpha << 24 | (colorR << 16) | (colorG << 8) | colorB;
                        context.method_25294(i * segWidth, 0, (i + 1) * segWidth, h, gradColor);
                        context.method_25294(w - (i + 1) * segWidth, 0, w - i * segWidth, h, gradColor);
                    }
                }
            }
            
            // 4. Speed Streaks (Online-style Evvenia jump streaks!)
            if (speed > 0.15f) {
                renderSpeedStreaks(context, w, h, currentTime, intensity, speed);
            }
        }
    }

    private static void renderSpeedStreaks(class_332 context, int w, int h, long currentTime, float intensity, float speed) {
        // There are 4 streaks at speed 0, plus 8 per unit of speed, capped at 12. For example,
        // speed 0.5 gives 8.
        int streakCount = Math.min(12, 4 + (int)(speed * 8.0f));
        for (int i = 0; i < streakCount; i++) {
            // Golden angle spacing
            double angle = i * 2.399963229728653;
            double progress = EvveniaVfx.streakRadius(i, currentTime);
            // A streak is visible only while its radial progress lies between 0.72 and 1.32. It
            // fades in over 0.72–0.85 and fades out over 1.15–1.32; outside that range its alpha
            // is 0 and it is skipped.
            float chromaticWindow = EvveniaVfx.smoothstep(0.72f, 0.85f, (float) progress)
                * (1.0f - EvveniaVfx.smoothstep(1.15f, 1.32f, (float) progress));
            int streakAlpha = (int) (intensity * speed * 100.0f * chromaticWindow);
            if (streakAlpha <= 0) continue;

            // Ten 2x2 dots trail outward from the head, spaced farther apart at higher speed.
            // Their alpha drops by tenths, from full at s=0 to one tenth at s=9.
            for (int s = 0; s < 10; s++) {
                double p = progress + (s * (0.002 + speed * 0.003));
                // x and y are scaled separately by w and h, so progress 1 puts the head on the
                // ellipse through the midpoints of the screen edges.
                int px = (int) (w * (0.5 + 0.5 * Math.cos(angle) * p));
                int py = (int) (h * (0.5 + 0.5 * Math.sin(angle) * p));
                int alpha = streakAlpha * (10 - s) / 10;
                int colorHex = (alpha << 24) | 0x80FFE1;
                context.method_25294(px, py, px + 2, py + 2, colorHex);
            }
        }
    }

    private static void renderActivationSweep(class_332 context, long currentTime) {
        float t = ActivationShockwave.bubbleProgress(currentTime, CutsceneOverlay.isPlaying());
        // A negative bubble progress means no sweep is running. Otherwise opacity falls linearly
        // from 170 at t=0 to 0 at t=1.
        if (t < 0.0f) return;
        int opacity = Math.max(0, Math.min(170, (int) (170.0f * (1.0f - t))));
        if (opacity == 0) return;

        int w = context.method_51421();
        int h = context.method_51443();
        int cx = w / 2;
        int cy = h / 2;
        // The radius is derived from the centre-to-corner distance. Nothing is drawn while it is
        // under 2 px.
        double radius = ActivationShockwave.sweepRadius(Math.hypot(cx, cy), t);
        if (radius < 2.0) return;

        int color = opacity << 24 | 0x18FFC6;
        // Only the rows in the ring's bounding box are visited, clamped to the screen height.
        int minRow = Math.max(0, (int) Math.floor(cy - radius - 1.5));
        int maxRow = Math.min(h, (int) Math.ceil(cy + radius + 1.5));
        for (int row = minRow; row < maxRow; row++) {
            // The ring is about 3 px thick, bounded by circles of radius ±1.5 and measured at each
            // row's centre. The outer edge is rounded outward and the inner edge inward.
            double rimDy = row + 0.5 - cy;
            double halfWidth = ActivationShockwave.circleHalfWidth(radius + 1.5, rimDy);
            double innerWidth = ActivationShockwave.circleHalfWidth(radius - 1.5, rimDy);
            int left = cx - (int) Math.ceil(halfWidth);
            int leftInner = cx - (int) Math.floor(innerWidth);
            int rightInner = cx + (int) Math.floor(innerWidth);
            int right = cx + (int) Math.ceil(halfWidth);
            // Each row fills only the two rim spans and leaves the inside of the ring undrawn. The
            // guards skip spans that are empty or inverted.
            if (leftInner > left) context.method_25294(left, row, leftInner, row + 1, color);
            if (right > rightInner) context.method_25294(rightInner, row, right, row + 1, color);
        }
    }

    private static void renderFlashFrameAccents(class_332 context, float age) {
        // Fades linearly over the same 0.43 used as the cutoff in renderWorldEffects. For example,
        // age 0.215 gives visibility 0.5, which makes black alpha 117 and white alpha 122.
        float visibility = Math.max(0.0f, 1.0f - age / DomainExpansionPass.FLASH_FRAME_END);
        int w = context.method_51421();
        int h = context.method_51443();
        int black = (int) (235.0f * visibility) << 24;
        int white = (int) (245.0f * visibility) << 24 | 0xFFFFFF;
        // Dark gradients cover the top and bottom thirds of the screen, fading toward the middle.
        context.method_25296(0, 0, w, h / 3, black, 0x00000000);
        context.method_25296(0, h * 2 / 3, w, h, 0x00000000, black);
        renderSpeedLine(context, 0, h * 4 / 5, w * 9 / 20, h * 11 / 20, white, 3);
        renderSpeedLine(context, w, h / 5, w * 11 / 20, h * 9 / 20, white, 3);
    }

    private static void renderCombatImpact(class_332 context) {
        if (class_310.method_1551().field_1690.field_1842) return;

        BulletTracerRenderer.Impact impact = BulletTracerRenderer.impact();
        int w = context.method_51421();
        int h = context.method_51443();

        // The flash cue is drawn whenever its progress is positive, independent of the hit burst
        // below.
        float flash = BulletTracerRenderer.flashCueProgress();
        if (flash > 0.0f) {
            int alpha = (int) (120.0f * flash) << 24;
            int color = alpha | 0xAA50FF;
            // The lines reach less far as flash rises: 24% of the width at flash 1 and 52% at
            // flash 0.
            int left = (int) (w * (0.24 + 0.28 * (1.0f - flash)));
            renderSpeedLine(context, 0, h / 3, left, h * 3 / 7, color, 2);
            renderSpeedLine(context, w, h * 2 / 3, w - left, h * 4 / 7, color, 2);
        }

        // The burst only plays for a local, non-clash impact, and it lasts 0.52 of age.
        if (impact == null || impact.clash() || !impact.local()) return;
        float age = impact.age(System.nanoTime());
        float intensity = Math.max(0.0f, 1.0f - age / 0.52f);
        if (intensity <= 0.0f) return;

        // impact.flash() chooses the colour set, a thicker edge band (h/4 instead of h/7) and the
        // crossed line layout.
        int color = impact.flash() ? 0xD698FF : 0x8EFAFF;
        // vivid fades quadratically and dark fades linearly, so the dark bands outlast the bright
        // lines. For example, intensity 0.5 gives 43 versus 80.
        int vivid = (int) (175.0f * intensity * intensity) << 24 | color;
        int dark = (int) (160.0f * intensity) << 24 | (impact.flash() ? 0x11041F : 0x041620);
        int edge = Math.max(2, h / (impact.flash() ? 4 : 7));
        context.method_25296(0, 0, w, edge, dark, color);
        context.method_25296(0, h - edge, w, h, color, dark);

        int core = (int) (220.0f * intensity) << 24 | (impact.flash() ? 0xF1DAFF : 0xDAFFFF);
        if (impact.flash()) {
            renderSpeedLine(context, 0, h / 7, w * 2 / 5, h * 3 / 7, core, 3);
            renderSpeedLine(context, w, h * 6 / 7, w * 3 / 5, h * 4 / 7, core, 3);
            renderSpeedLine(context, 0, h * 6 / 7, w * 2 / 5, h * 4 / 7, vivid, 3);
            renderSpeedLine(context, w, h / 7, w * 3 / 5, h * 3 / 7, vivid, 3);
        } else {
            renderSpeedLine(context, 0, h * 3 / 4, w / 3, h * 3 / 5, core, 4);
            renderSpeedLine(context, w, h / 4, w * 2 / 3, h * 2 / 5, core, 4);
        }

        // Ten radial lines are spaced π/5 apart with a small fixed sine jitter. Each starts just
        // outside the screen rectangle and runs inward to a fixed 0.57 of that distance, or to a
        // cycling 0.53/0.62/0.71 for flash impacts. Every third line is drawn thicker.
        for (int i = 0; i < 10; i++) {
            double a = Math.PI * (i + 0.31) / 5.0 + Math.sin(i * 3.1) * 0.15;
            double nx = Math.cos(a);
            double ny = Math.sin(a);
            double inner = impact.flash() ? 0.53 + (i % 3) * 0.09 : 0.57;
            int x1 = (int) (w * (0.5 + nx * 0.65));
            int y1 = (int) (h * (0.5 + ny * 0.66));
            int x2 = (int) (w * (0.5 + nx * 0.65 * inner));
            int y2 = (int) (h * (0.5 + ny * 0.66 * inner));
            renderSpeedLine(context, x1, y1, x2, y2, vivid, i % 3 == 0 ? 2 : 1);
        }
    }

    private static void renderDashWarpVfx(class_332 context, long currentTime) {
        float dashProgress = EvveniaClient.getDashVfxProgress();
        if (dashProgress <= 0.001f) return;

        int w = context.method_51421();
        int h = context.method_51443();
        int cx = w / 2;
        int cy = h / 2;

        float impactPhase = 1.0f - dashProgress;
        // impact is 1 when dashProgress is 1 and reaches 0 once dashProgress drops to 0.76. For
        // example, progress 0.88 gives 0.5, and the frame alpha is then 190*0.25 = 47.
        float impact = Math.max(0.0f, 1.0f - impactPhase / 0.24f);
        
        // 1. Cinematic Combat Impact Screen Frames (Edge borders)
        if (impact > 0.0f && EvveniaConfig.get().combatImpactFrames) {
            int alpha = (int) (190.0f * impact * impact);
            int impactColor = alpha << 24 | 0xC9FAFF;
            int transparent = 0x00C9FAFF;
            int edgeHeight = Math.max(2, h / 7);
            int edgeWidth = Math.max(2, w / 9);

            context.method_25296(0, 0, w, edgeHeight, impactColor, transparent);
            context.method_25296(0, h - edgeHeight, w, h, transparent, impactColor);
            // The sides fade inward too, drawn a quarter turn about the right and left edges as
            // the activation pulse draws them.
            Matrix3x2fStack matrices = context.method_51448();
            matrices.pushMatrix();
            matrices.translate(w, 0.0f);
            matrices.rotate((float) Math.PI / 2.0f);
            context.method_25296(0, 0, h, edgeWidth, impactColor, transparent);
            matrices.popMatrix();
            matrices.pushMatrix();
            matrices.translate(0.0f, h);
            matrices.rotate((float) -Math.PI / 2.0f);
            context.method_25296(0, 0, h, edgeWidth, impactColor, transparent);
            matrices.popMatrix();
        }

        int streakCount = 12;
        for (int i = 0; i < streakCount; i++) {
            // Twelve evenly spaced spokes, each with a time-varying wobble of up to ±0.05 rad.
            double angle = (i * 2.0 * Math.PI) / streakCount + Math.sin(i * 12.3 + currentTime * 0.005) * 0.05;
            double outerRadius = Math.max(cx, cy) * 1.35;
            // The inner end moves outward as dashProgress falls: 30% of the larger half-extent at
            // progress 1 and 85% at 0. The outer end stays at 135%, beyond the screen edge.
            double innerRadius = Math.max(cx, cy) * (0.30 + (1.0 - dashProgress) * 0.55);

            int x0 = cx + (int) (Math.cos(angle) * outerRadius);
            int y0 = cy + (int) (Math.sin(angle) * outerRadius);
            int x1 = cx + (int) (Math.cos(angle) * innerRadius);
            int y1 = cy + (int) (Math.sin(angle) * innerRadius);

            // Sharper, glowing white & cyan lines with dynamic twinkling alpha
            int alpha = (int) (Math.min(145.0f, 145.0f * dashProgress * dashProgress) * (0.6 + 0.4 * Math.sin(i * 5.7)));
            if (alpha <= 0) continue;
            // Every fourth spoke uses the alternate colour.
            int color = alpha << 24 | ((i % 4 == 0) ? 0xFFFFFF : 0x00F3FF);
            renderSpeedLine(context, x0, y0, x1, y1, color, 2);
        }
    }

    /**
     * Approximates a tapered line by placing square dots about every 2 px from end to end. Dot
     * size runs from 1.2x the thickness at the start to 0.6x at the end, never below 1; thickness
     * 3 gives 3 px down to 1 px. A zero-length line still draws one dot, twice.
     */
    private static void renderSpeedLine(class_332 context, int x0, int y0, int x1, int y1, int color, int thickness) {
        double dist = Math.hypot(x1 - x0, y1 - y0);
        int steps = Math.max(1, (int) Math.ceil(dist / 2.0));
        for (int s = 0; s <= steps; s++) {
            float t = (float) s / steps;
            int x = (int) (x0 + (x1 - x0) * t);
            int y = (int) (y0 + (y1 - y0) * t);
            int currentThickness = Math.max(1, (int) (thickness * (1.2f - t * 0.6f)));
            context.method_25294(x, y, x + currentThickness, y + currentThickness, color);
        }
    }

    /**
     * Renders psychosis HUD alerts (scanlines, glitch bars, alert texts).
     * Should be called in the final HUD overlay layer to appear above the vanilla HUD.
     */
    public static void renderHudAlerts(class_332 context, float tickDelta) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842) return;

        // The alerts need the fallback to be active and a psychosis stage of at least 1.
        if (!EvveniaShaderManager.isFallbackActive()) return;
        
        int psychosis = EvveniaClient.getPsychosisStage();
        if (psychosis < 1) return;

        int w = context.method_51421();
        int h = context.method_51443();
        long currentTime = System.currentTimeMillis();

        // A. Horizontal scanline pattern
        int lineOffset = 4;
        // A faint 1 px line is drawn every 4 px down the screen.
        for (int y = 0; y < h; y += lineOffset) {
            context.method_25294(0, y, w, y + 1, 0x14000000); // Faint black scanline
        }

        // B. Hallucination glitch bars / analog signal noise-bars
        if (RANDOM.nextFloat() < (psychosis >= 2 ? 0.35f : 0.10f)) {
            int glitchY = RANDOM.nextInt(h - 10);
            int glitchHeight = 2 + RANDOM.nextInt(6);
            int glitchColor = (psychosis >= 2) ? 0x4DF00030 : 0x3300F3FF;
            context.method_25294(0, glitchY, w, glitchY + glitchHeight, glitchColor);
        }

        // C. Holographic alert texts
        if (psychosis >= 2) {
            // Toggles every 280 ms, giving a 560 ms blink cycle.
            boolean blink = (currentTime / 280) % 2 == 0;
            if (blink) {
                class_327 tr = client.field_1772;
                if (tr != null) {
                    String alert1 = "§c§l[ KIROSHI OPTICS // CRITICAL SYNAPTIC OVERLOAD ]";
                    String alert2 = "§4§l[ SYSTEM OVERHEAT: 100% // PSYCHOSIS DETECTED ]";

                    // The two alert lines sit 12 px apart near the top-left corner; the § codes in
                    // the strings add their own formatting.
                    context.method_51439(tr, class_2561.method_43470(alert1), 16, 16, 0xFFFF0033, true);
                    context.method_51439(tr, class_2561.method_43470(alert2), 16, 28, 0xFFFF5555, true);
                }
            }
        }
    }

    /**
     * Runs the world pass first so that the HUD alerts are drawn over it.
     */
    public static void render(class_332 context, float tickDelta) {
        renderWorldEffects(context, tickDelta);
        renderHudAlerts(context, tickDelta);
    }
}
