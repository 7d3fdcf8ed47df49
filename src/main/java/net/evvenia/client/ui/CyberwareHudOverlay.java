/*
 * Draws the cyberware status panel from live client state: activity, neural strain, dash charges
 * and cooldowns, parry timers and stabilizer dose. render gathers that state, turns it into
 * strings and colours, and places the panel from the configured anchor and scale. drawDashboard
 * then draws everything in unscaled panel coordinates under a translated and scaled matrix. The
 * normal entry point is skipped while a cutscene plays, and renderActivation is what the cutscene
 * calls, passing its progress. renderPreview draws the same panel with fixed sample data for a
 * placement screen.
 */
package net.evvenia.client.ui;

import java.util.Locale;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.item.BaseEvveniaItem;
import net.evvenia.item.ModEffects;
import net.evvenia.item.StabilizerDose;

/** HUD panel built from polygons and an emblem texture. */
public class CyberwareHudOverlay {
    private static final class_2960 EMBLEM =
            class_2960.method_60655("evvenia", "textures/gui/hud_emblem.png");

    /**
     * WIDTH is the minimum unscaled width, and long model or status text widens the panel. HEIGHT
     * matches the 58-unit bottom edge of the panel polygon.
     */
    private static final int WIDTH = 252;
    private static final int HEIGHT = 58;

    private static final int CYAN = 0xFF68E5E3;
    private static final int MUTED = 0xFF9DB5C1;
    private static final int WHITE = 0xFFECF4F5;
    private static final int AMBER = 0xFFFFC36B;
    private static final int RED = 0xFFFF6B7C;

    public static void render(class_332 context, float tickDelta) {
        if (CutsceneOverlay.isPlaying()) return;
        // Passing -1 means normal mode, and any negative activation skips the link-percentage
        // text.
        render(context, tickDelta, -1f);
    }

    /**
     * This path skips the cutscene check because it is called from inside cutscene rendering.
     */
    static void renderActivation(class_332 context, float tickDelta, float progress) {
        render(context, tickDelta, progress);
    }

    private static void render(class_332 context, float tickDelta, float activation) {
        class_310 client = class_310.method_1551();
        EvveniaConfig config = EvveniaConfig.get();
        // Nothing is drawn without a player, when client.field_1690.field_1842 is set, or when the
        // HUD is off in config.
        if (client.field_1724 == null || client.field_1690.field_1842
                || !config.hudEnabled) return;

        BaseEvveniaItem cyberware = BaseEvveniaItem.getEquipped(client.field_1724);
        if (cyberware == null) return;

        boolean active = EvveniaClient.isActive();
        float strain = EvveniaClient.getNeuralStrain();
        DashManager.PlayerDashState dash = EvveniaClient.getDashState();
        int dose = ModEffects.remainingTicks(client.field_1724);
        int parry = EvveniaClient.getCounterTicks();
        StabilizerDose activeDose = ModEffects.activeDose(client.field_1724);
        // Auto-hide applies only when everything is idle. That means inactive, strain at most 0.1,
        // no dose ticks, both dash charges held and no cooldown left. Two is the full count the
        // charge bars draw.
        if (config.autoHideHud && !active && strain <= 0.1f && dose == 0
                && dash.getCharges() == DashManager.MAX_CHARGES
                && EvveniaClient.getRemainingCooldown() <= 0) return;

        String model = cyberware.getTierColor() + "§l" + cyberware.getShortName();
        // Priority is active time first, then cooldown, then OFF. For example, 130 active ticks
        // show "ON 6.5s".
        String status = active ? "ON " + seconds(EvveniaClient.getActiveTicks())
                : EvveniaClient.getRemainingCooldown() > 0
                ? seconds(EvveniaClient.getRemainingCooldown()) : "OFF";

        // Strain of 100 or more locks the dash and also drives the red colour and the MAX label.
        boolean locked = strain >= 100f;
        boolean airLocked = !client.field_1724.method_24828() && dash.hasUsedAirDash();
        boolean enabled = EvveniaServerConfig.getClient().kineticDashEnabled;
        // Checks run in order and the first match wins: server disable, strain lock, inactive, air
        // dash used while airborne, recharge, interval cooldown, and READY last. READY is never
        // drawn as text.
        String dashStatus = !enabled ? "DISABLED"
                : locked ? "LOCKED"
                : !active ? "OFF"
                : airLocked ? "LAND"
                : dash.getRechargeTicks() > 0 ? seconds(dash.getRechargeTicks())
                : dash.getIntervalCooldown() > 0
                ? seconds(dash.getIntervalCooldown())
                : "READY";
        int parryMeter = ParryFeedback.recoveryTicks(client);
        boolean canParry = ParryFeedback.canParry(client);
        // A counter takes priority over the parry window. The parry line shows only when parrying
        // is possible and its meter is positive, and an empty string hides the line.
        String parryText = parry > 0 ? "COUNTER " + seconds(parry)
                : canParry && parryMeter > 0 ? "PARRY " + seconds(parryMeter) : "";
        // Dose ticks are rounded up to whole seconds, so 21 ticks show as 2s.
        String doseText = dose > 0 && activeDose != null
                ? "STRAIN -" + activeDose.reductionPercent + "% "
                        + (int) Math.ceil(dose / 20.0) + "s"
                : "";

        class_327 tr = client.field_1772;
        // The 28 covers the left (11) and right (17) text insets. Example: model 80 plus status 40
        // plus 28 is 148, which is below 252, so the width stays 252.
        int contentWidth = Math.max(WIDTH,
                tr.method_1727(model) + tr.method_1727(status) + 28);
        // Activation from 0 up to 0.85 replaces the status with the link percentage, switching to
        // the shorter LINK label if it would not fit beside the model. contentWidth was already
        // measured with the normal status, so the panel does not resize.
        if (activation >= 0f && activation < 0.85f) {
            String pct = Math.round(activation * 100f) + "%";
            status = "NEURAL LINK " + pct;
            if (tr.method_1727(status) > contentWidth - tr.method_1727(model) - 28)
                status = "LINK " + pct;
        }

        int screenW = context.method_51421();
        int screenH = context.method_51443();
        // This scale only positions the panel. drawDashboard recomputes it from the context size,
        // so both calls must use the same inputs to line up.
        float scale = windowScale(screenW, screenH, config.getHudScale());
        int width = Math.round(contentWidth * scale);
        int height = Math.round(HEIGHT * scale);
        int x = getHudX(screenW, width, config);
        int y = getHudY(screenH, height, config);
        // Dash colour priority: red when locked, amber when air-locked, cyan when active with
        // dashes enabled, otherwise muted.
        drawDashboard(context, tr, x, y, contentWidth, model, status, strain,
                dash, dashStatus,
                locked ? RED : airLocked ? AMBER : active && enabled ? CYAN : MUTED,
                parryText, parry > 0 ? AMBER : MUTED, doseText);
    }

    static String seconds(int ticks) {
        // Ticks are read as 20 per second and negatives shown as 0. Locale.ROOT keeps a dot as the
        // decimal mark, so 30 ticks show as "1.5s".
        return String.format(Locale.ROOT, "%.1fs", Math.max(0, ticks) / 20.0);
    }

    private static void drawDashboard(class_332 context, class_327 tr, int x, int y,
                                      int width, String model, String status,
                                      float strain, DashManager.PlayerDashState dash,
                                      String dashText, int dashColor,
                                      String parryText, int parryColor,
                                      String doseText) {
        // The try/finally pairs every push with a pop even if a draw call throws. Everything after
        // this is drawn relative to the panel origin in unscaled units.
        context.method_51448().pushMatrix();
        try {
            context.method_51448().translate(x, y);
            float scale = windowScale(context.method_51421(),
                    context.method_51443(),
                    EvveniaConfig.get().getHudScale());
            context.method_51448().scale(scale, scale);
            // The translation already applies the position, so drawing restarts from the origin.
            x = 0;
            y = 0;
            // Colour bands: below 60 is cyan, 60 up to 100 is amber, and 100 or more is red.
            int primary = strain >= 100f ? RED : strain >= 60f ? AMBER : CYAN;

            // The points are x,y pairs relative to the panel and trace a chamfered outline whose
            // lowest point, 58, equals HEIGHT.
            polygon(context, x, y, 0xEE0A1519,
                    10, 0, width - 17, 0, width, 10, width - 4, 45, width - 18, 58,
                    6, 58, 0, 52, 0, 10);
            polygon(context, x, y, 0xFFDAE563, 0, 13, 3, 10, 3, 43, 0, 46);
            context.method_25294(x + 11, y, x + width - 19, y + 1, 0xFF486457);
            context.method_25302(class_10799.field_56883, EMBLEM,
                    x + width - 62, y + 4, 0, 0, 36, 46, 48, 62, 48, 62);
            context.method_51439(tr, class_2561.method_43470(model), x + 11, y + 6, WHITE, false);
            // Right-aligned so the status text ends 17 units from the right edge, matching the
            // inset reserved in contentWidth.
            context.method_51439(tr, class_2561.method_43470(status),
                    x + width - 17 - tr.method_1727(status), y + 6, MUTED, false);

            context.method_51439(tr, class_2561.method_43470((int) strain + "%"),
                    x + 12, y + 21, primary, false);
            context.method_51439(tr, class_2561.method_43470(strain >= 100f ? "MAX" : "STRAIN"), x + 46, y + 22, MUTED, false);
            volumeBar(context, x + 116, y + 40, strain / 100f, primary);

            for (int i = 0; i < DashManager.MAX_CHARGES; i++) {
                int bx = x + 12 + i * 23;
                polygon(context, bx, y + 33, 0xFF30414C, 4, 0, 22, 0, 18, 8, 0, 8);
                // Slots below the charge count are full, and the next slot fills as its 40-tick
                // recharge counts down. Example: 1 charge with 10 ticks left gives 0.75 and a fill
                // of 14. A recharge above 40 makes the fill negative, which the fill > 0 check
                // skips.
                float amount = i < dash.getCharges() ? 1f
                        : i == dash.getCharges()
                        ? 1f - dash.getRechargeTicks() / (float) DashManager.RECHARGE_TICKS : 0f;
                int fill = Math.round(18 * amount);
                // The fill is a parallelogram with the same slant as the slot background, running
                // from 4 to 4+fill on top and 0 to fill on the bottom. At 18 it matches the
                // background exactly.
                if (fill > 0) polygon(context, bx, y + 33, dashColor,
                        4, 0, 4 + fill, 0, fill, 8, 0, 8);
            }
            context.method_51439(tr, class_2561.method_43470("DASH"), x + 63, y + 33, dashColor, false);
            if (!parryText.isEmpty())
                context.method_51439(tr, class_2561.method_43470(parryText), x + 12, y + 47, parryColor, false);
            // The dash text starts 8 units after the parry text, or at the left inset when there
            // is no parry text.
            int meterEnd = parryText.isEmpty() ? x + 12
                    : x + 20 + tr.method_1727(parryText);
            int doseStart = x + width - 17 - tr.method_1727(doseText);
            // Dash text is drawn only when it is not READY and fits at least 6 units before the
            // right-aligned dose text; otherwise it is dropped.
            if (!"READY".equals(dashText) && meterEnd + tr.method_1727(dashText) + 6 <= doseStart)
                context.method_51439(tr, class_2561.method_43470(dashText), meterEnd, y + 47, dashColor, false);
            if (!doseText.isEmpty())
                context.method_51439(tr, class_2561.method_43470(doseText), doseStart, y + 47, 0xFFD6B1FF, false);
        } finally {
            context.method_51448().popMatrix();
        }
    }

    private static void volumeBar(class_332 context, int x, int baseline, float value, int color) {
        // The value is clamped to [0,1] and spread over 20 bars, so strain 45 lights 9 of them.
        int filled = Math.round(Math.max(0f, Math.min(1f, value)) * 20f);
        for (int i = 0; i < 20; i++) {
            int ax = x + i * 6;
            // Bar i is 4 units wide and 6 apart, with height 3+i rising from the shared baseline.
            context.method_25294(ax, baseline - 3 - i, ax + 4, baseline,
                    i < filled ? color : 0xFF304547);
        }
    }

    /**
     * Scanline fill over flat x,y pairs, with the last vertex wrapping back to the first. Each row
     * samples at its centre, py+0.5, and fills one span between the leftmost and rightmost edge
     * crossings. Concave shapes therefore fill the full width of each row.
     */
    private static void polygon(class_332 context, int x, int y, int color, int... points) {
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 1; i < points.length; i += 2) {
            minY = Math.min(minY, points[i]);
            maxY = Math.max(maxY, points[i]);
        }
        for (int py = minY; py < maxY; py++) {
            double left = Double.POSITIVE_INFINITY, right = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < points.length; i += 2) {
                int j = (i + 2) % points.length;
                double y1 = points[i + 1], y2 = points[j + 1], scan = py + .5;
                // The half-open test counts a shared vertex only once. Horizontal edges can never
                // pass it, so y2 - y1 is never zero in the division.
                if ((y1 <= scan && scan < y2) || (y2 <= scan && scan < y1)) {
                    double xi = points[i]
                            + (scan - y1) * (points[j] - points[i]) / (y2 - y1);
                    left = Math.min(left, xi);
                    right = Math.max(right, xi);
                }
            }
            // Rounding both ends up keeps neighbouring shapes from overlapping by a pixel, and
            // rows with no span are skipped.
            if (left < right) context.method_25294(
                    x + (int) Math.ceil(left), y + py,
                    x + (int) Math.ceil(right), y + py + 1, color);
        }
    }

    /**
     * Shrinks below the configured scale on windows smaller than 640x360 but never enlarges. A
     * 320x360 window with scale 1.0 gives 0.5, and Math.max keeps zero sizes from producing 0.
     */
    static float windowScale(int width, int height, float configuredScale) {
        return configuredScale * Math.min(1f, Math.min(
                Math.max(1, width) / 640f,
                Math.max(1, height) / 360f));
    }

    /**
     * Uses the fixed WIDTH, not the text-dependent width, so it can be narrower than a live panel
     * whose names widen it.
     */
    public static int getHudWidth(int screenW, int screenH) {
        return Math.round(WIDTH * windowScale(screenW, screenH,
                EvveniaConfig.get().getHudScale()));
    }

    public static int getHudHeight(int screenW, int screenH) {
        return Math.round(HEIGHT * windowScale(screenW, screenH,
                EvveniaConfig.get().getHudScale()));
    }

    public static int getHudX(int screenW, int width, EvveniaConfig cfg) {
        // The custom position is used only with the CUSTOM anchor and a non-negative coordinate,
        // clamped to keep a 4-pixel margin. A negative coordinate falls through to the default
        // right-side position.
        if ("CUSTOM".equalsIgnoreCase(cfg.hudAnchor) && cfg.hudCustomX >= 0) {
            return Math.max(4, Math.min(screenW - width - 4, cfg.hudCustomX));
        }
        // A null anchor and any unknown name fall to the default case, which is the right edge
        // here and the bottom edge in getHudY.
        String anchor = cfg.hudAnchor != null ? cfg.hudAnchor : "BOTTOM_RIGHT";
        return switch (anchor) {
            case "TOP_LEFT", "BOTTOM_LEFT", "CENTER_LEFT" -> 12;
            case "TOP_CENTER", "BOTTOM_CENTER" -> (screenW - width) / 2;
            default -> screenW - width - 12;
        };
    }

    public static int getHudY(int screenH, int height, EvveniaConfig cfg) {
        if ("CUSTOM".equalsIgnoreCase(cfg.hudAnchor) && cfg.hudCustomY >= 0) {
            return Math.max(4, Math.min(screenH - height - 4, cfg.hudCustomY));
        }
        String anchor = cfg.hudAnchor != null ? cfg.hudAnchor : "BOTTOM_RIGHT";
        return switch (anchor) {
            case "TOP_LEFT", "TOP_CENTER", "TOP_RIGHT" -> 12;
            case "CENTER_LEFT", "CENTER_RIGHT" -> (screenH - height) / 2;
            // Bottom-centre sits 48 pixels above the bottom edge rather than 12.
            case "BOTTOM_CENTER" -> screenH - height - 48;
            default -> screenH - height - 12;
        };
    }

    public static void renderPreview(class_332 context, int screenW, int screenH,
                                     int mouseX, int mouseY, boolean isDrag) {
        class_327 tr = class_310.method_1551().field_1772;
        EvveniaConfig cfg = EvveniaConfig.get();
        int width = getHudWidth(screenW, screenH);
        int height = getHudHeight(screenW, screenH);
        int x = getHudX(screenW, width, cfg);
        int y = getHudY(screenH, height, cfg);
        // Hover bounds are inclusive on all four sides and use the same box the panel is placed
        // in.
        boolean hover = mouseX >= x && mouseX <= x + width
                && mouseY >= y && mouseY <= y + height;
        // A fresh dash state filled with fixed sample values, so the preview never reads the
        // player's real dash state.
        DashManager.PlayerDashState dash = new DashManager.PlayerDashState();
        dash.applySnapshot(1, 24, 0, false);
        // WIDTH is passed explicitly so the drawn preview matches the box from getHudWidth that
        // the hover and drag checks use.
        drawDashboard(context, tr, x, y, WIDTH, "§b§lDAVID'S APOGEE",
                "ON 8.5s", 45f, dash, "1.2s", CYAN,
                isDrag ? "RELEASE TO PLACE" : hover ? "DRAG TO MOVE" : "COUNTER 1.0s",
                AMBER, "STRAIN -50% 20s");
    }
}
