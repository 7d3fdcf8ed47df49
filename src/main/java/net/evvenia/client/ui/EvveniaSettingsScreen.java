/*
 * Builds the mod's client settings screen: a centred panel of buttons that each edit one field of
 * the shared EvveniaConfig, plus a slider for HUD scale and a live HUD preview that can be
 * dragged. Every button callback changes its field, rewrites its own label from that field, and
 * saves straight away, so the widgets and the stored config stay in step. The init pass lays out
 * the widgets, and the render pass draws the backdrop, the preview and the panel before the
 * widgets. The mouse press, drag and release handlers share the drag fields: a press inside the
 * preview starts a drag, each drag moves the HUD to a custom spot, and the release saves it.
 */
package net.evvenia.client.ui;

import java.io.File;

import net.minecraft.class_11909;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.evvenia.config.EvveniaConfig;

public class EvveniaSettingsScreen extends class_437 {
    /**
     * Screen that close returns to. It is null when built with the no-argument constructor.
     */
    private final class_437 parent;
    /**
     * Set by a left press inside the HUD preview and cleared by the left release. It is also
     * passed to the preview renderer.
     */
    private boolean draggingHud = false;
    /**
     * Cursor position relative to the HUD's top-left corner at the moment of grabbing. It keeps
     * the HUD from jumping so that its corner sits under the cursor.
     */
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;
    /**
     * Kept as a field so the drag handler can relabel it to the custom position while the HUD is
     * being moved.
     */
    private class_4185 hudPosButton;

    /**
     * Opens with no parent screen.
     */
    public EvveniaSettingsScreen() {
        this(null);
    }

    public EvveniaSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Evvenia Configuration"));
        this.parent = parent;
    }

    /**
     * Rebuilds every widget from the current config values each time it runs. The panel size here
     * must match the one in the render method, or the buttons will not line up with the drawn
     * panel.
     */
    @Override
    protected void method_25426() {
        // Every callback below captures this one instance, so all edits go to the same object that
        // gets saved.
        EvveniaConfig config = EvveniaConfig.get();
        int panelWidth = 384;
        int panelHeight = 264;
        // Centres the panel. For example, a screen 854 wide gives startX = (854 - 384) / 2 = 235.
        int startX = (this.field_22789 - panelWidth) / 2;
        int startY = (this.field_22790 - panelHeight) / 2;
        // The two columns are 172 wide at offsets 16 and 196, so the second column ends at 368 and
        // leaves a 16-pixel margin on the right of the 384-wide panel.
        int col1X = startX + 16;
        int col2X = startX + 196;
        int btnWidth = 172;
        int btnHeight = 20;
        // Rows are 20 tall with a step of 21, which leaves a 1-pixel gap. Row 8 starts at offset
        // 36 + 8 * 21 = 204 and ends at 224, above the bottom row at 236.
        int rowY = startY + 36;
        int rowGap = 21;

        // Movement rules can only be edited locally: no world loaded, or an integrated server is running
        boolean localRules = this.field_22787 != null
                && (this.field_22787.field_1687 == null || this.field_22787.method_1576() != null);
        // Sits at the panel's top right, at offset 384 - 136 = 248, and ends at 368 so it lines up
        // with the second column. Clicking it asks the operating system to open the relative
        // "config" directory.
        class_4185 movementConfig = class_4185.method_46430(class_2561.method_43470("Movement Config"), button -> class_156.method_668().method_672(new File("config")))
                .method_46436(class_7919.method_47407(class_2561.method_43470(localRules
                        ? "Edit evvenia-server.json. Restart Minecraft to apply changes."
                        : "Your server host controls movement rules in evvenia-server.json.")))
                .method_46434(startX + panelWidth - 136, startY + 5, 120, 17)
                .method_46431();
        // With no local rules the button is drawn but cannot be clicked. Its tooltip explains why.
        movementConfig.field_22763 = localRules;
        this.method_37063(movementConfig);

        // Pattern shared by every toggle: flip the boolean, rebuild this button's label from the
        // new value, then save.
        this.method_37063(class_4185.method_46430(getToggleText("Auto-Hide HUD", config.autoHideHud), button -> {
            config.autoHideHud = !config.autoHideHud;
            button.method_25355(getToggleText("Auto-Hide HUD", config.autoHideHud));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Hides the Cyberware HUD when Evvenia is inactive and neural strain is at zero.")))
        .method_46434(col1X, rowY, btnWidth, btnHeight).method_46431());

        // Picking a preset anchor throws away any dragged position. The preview then snaps back to
        // the chosen preset.
        hudPosButton = class_4185.method_46430(getAnchorText(config.hudAnchor), button -> {
            config.hudAnchor = cycleAnchor(config.hudAnchor);
            // -1 in both coordinates means no custom position is stored.
            config.hudCustomX = -1;
            config.hudCustomY = -1;
            button.method_25355(getAnchorText(config.hudAnchor));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Cycles through 8 screen corners/sides, or click and drag the preview HUD anywhere!")))
        .method_46434(col1X, rowY + rowGap, btnWidth, btnHeight).method_46431();
        this.method_37063(hudPosButton);

        this.method_37063(class_4185.method_46430(getThirdPersonText(config.autoThirdPersonMode), button -> {
            config.autoThirdPersonMode = cycleThirdPersonMode(config.autoThirdPersonMode);
            // The older boolean is kept in sync with the mode: it is true for SMART and ALWAYS and
            // false for OFF.
            config.autoThirdPerson = config.autoThirdPersonMode != EvveniaConfig.ThirdPersonMode.OFF;
            button.method_25355(getThirdPersonText(config.autoThirdPersonMode));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("SMART: Switches to 3rd person EXCEPT when holding guns/bows.\nALWAYS: Always switches to 3rd person.\nOFF: Never switches perspective.")))
        .method_46434(col1X, rowY + rowGap * 2, btnWidth, btnHeight).method_46431());

        // Four-state cycle: off, Low (0), Normal (1), High (2), then off again.
        this.method_37063(class_4185.method_46430(getAfterImageText(config), button -> {
            if (!config.afterImagesEnabled) {
                config.afterImagesEnabled = true;
                // Turning the trails back on always starts at Low. Turning them off leaves the
                // density value as it was.
                config.afterImageDensity = 0;
            } else if (config.getAfterImageDensity() < 2) {
                config.afterImageDensity++;
            } else {
                config.afterImagesEnabled = false;
            }
            button.method_25355(getAfterImageText(config));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Cycles after-images: Off, Low, Normal, High. Normal keeps the current appearance.")))
        .method_46434(col1X, rowY + rowGap * 3, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getAfterImageLifetimeText(config), button -> {
            config.persistentAfterImages = !config.persistentAfterImages;
            button.method_25355(getAfterImageLifetimeText(config));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Persistent: keeps up to 64 after-images while active. Fade: after-images fade away over 1.4 seconds.")))
        .method_46434(col1X, rowY + rowGap * 4, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Screen Shaders", config.shadersEnabled), button -> {
            config.shadersEnabled = !config.shadersEnabled;
            button.method_25355(getToggleText("Screen Shaders", config.shadersEnabled));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Applies cyber-optics color grading and visual shader tint during active Evvenia.")))
        .method_46434(col1X, rowY + rowGap * 5, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Spine Cutscene", config.cutsceneEnabled), button -> {
            config.cutsceneEnabled = !config.cutsceneEnabled;
            button.method_25355(getToggleText("Spine Cutscene", config.cutsceneEnabled));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Plays a cinematic spine cyberware activation animation when Evvenia starts.")))
        .method_46434(col1X, rowY + rowGap * 6, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Mob Hallucinations", config.mobDisguiseEnabled), button -> {
            config.mobDisguiseEnabled = !config.mobDisguiseEnabled;
            button.method_25355(getToggleText("Mob Hallucinations", config.mobDisguiseEnabled));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Friendly mobs can look hostile during severe strain.")))
        .method_46434(col2X, rowY + rowGap, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Phantom Echoes", config.phantomEchoesEnabled), button -> {
            config.phantomEchoesEnabled = !config.phantomEchoesEnabled;
            button.method_25355(getToggleText("Phantom Echoes", config.phantomEchoesEnabled));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Spawns ghostly peripheral hallucinations and spectral echoes during high strain.")))
        .method_46434(col2X, rowY + rowGap * 2, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Sound Slowdown", config.soundPitchShiftEnabled), button -> {
            config.soundPitchShiftEnabled = !config.soundPitchShiftEnabled;
            button.method_25355(getToggleText("Sound Slowdown", config.soundPitchShiftEnabled));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Lowers world audio pitch to match the time dilation slowdown effect.")))
        .method_46434(col2X, rowY + rowGap * 3, btnWidth, btnHeight).method_46431());

        // Steps through 0.5, 1.0, 1.5 and 2.0 seconds, then wraps to 0.5. See
        // cycleCutsceneDuration.
        this.method_37063(class_4185.method_46430(getCutsceneDurationText(config.cutsceneDuration), button -> {
            config.cutsceneDuration = cycleCutsceneDuration(config.cutsceneDuration);
            button.method_25355(getCutsceneDurationText(config.cutsceneDuration));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Sets the playback duration of the spine activation animation (0.5s, 1.0s, 1.5s, or 2.0s).")))
        .method_46434(col2X, rowY + rowGap * 4, btnWidth, btnHeight).method_46431());

        // Placed in row 0 of the second column, beside Auto-Hide HUD, even though it is added
        // later.
        this.method_37063(class_4185.method_46430(getToggleText("HUD Display", config.hudEnabled), button -> {
            config.hudEnabled = !config.hudEnabled;
            button.method_25355(getToggleText("HUD Display", config.hudEnabled));
            EvveniaConfig.save();
        }).method_46434(col2X, rowY + rowGap * 0, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Custom Model Trails", config.customModelAfterImages), button -> {
            config.customModelAfterImages = !config.customModelAfterImages;
            button.method_25355(getToggleText("Custom Model Trails", config.customModelAfterImages));
            EvveniaConfig.save();
        }).method_46434(col2X, rowY + rowGap * 5, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(combatVfxText(config), button -> {
            config.reducedCombatVfx = !config.reducedCombatVfx;
            button.method_25355(combatVfxText(config));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Reduced keeps hit shapes and warnings with fewer echoes and sparks.")))
        .method_46434(col1X, rowY + rowGap * 7, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("Combat Shake", config.combatCameraShake), button -> {
            config.combatCameraShake = !config.combatCameraShake;
            button.method_25355(getToggleText("Combat Shake", config.combatCameraShake));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Brief visual camera movement on local dashes and impacts. Reduced VFX disables it.")))
        .method_46434(col2X, rowY + rowGap * 6, btnWidth, btnHeight).method_46431());

        // Slider position 0..1 maps to a HUD scale of 0.5..1.25 in steps of 0.05
        this.method_37063(new class_357(col1X, rowY + rowGap * 8, btnWidth, btnHeight, class_2561.method_43473(), (config.getHudScale() - 0.5) / 0.75) {
            {
                // The slider is built with an empty message, so the label is filled in once here
                // as it is created.
                this.method_25346();
            }

            @Override
            protected void method_25346() {
                // Reads the label from the config, not from the slider position, so it shows the
                // rounded scale that was actually stored.
                this.method_25355(class_2561.method_43470("HUD Size: " + Math.round(config.getHudScale() * 100.0F) + "%"));
            }

            @Override
            protected void method_25344() {
                // Rounds to the nearest 0.05. For example, a position of 0.3 gives 0.5 + 0.225 =
                // 0.725, then 14.5 * 20 rounds to 15, which gives 0.75.
                float next = Math.round((0.5 + this.field_22753 * 0.75) * 20.0) / 20.0F;
                // Saves only when the rounded step changes, so small drags inside one step do not
                // rewrite the file.
                if (next != config.hudScale) {
                    config.hudScale = next;
                    EvveniaConfig.save();
                }
            }
        });

        this.method_37063(class_4185.method_46430(getToggleText("Impact Frames", config.combatImpactFrames), button -> {
            config.combatImpactFrames = !config.combatImpactFrames;
            button.method_25355(getToggleText("Impact Frames", config.combatImpactFrames));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Toggles combat impact filters and screen flashes. World effects stay visible.")))
        .method_46434(col2X, rowY + rowGap * 7, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(getToggleText("First-Person Afterimages", config.firstPersonAfterImages), button -> {
            config.firstPersonAfterImages = !config.firstPersonAfterImages;
            button.method_25355(getToggleText("First-Person Afterimages", config.firstPersonAfterImages));
            EvveniaConfig.save();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Shows your own trail in first person when After-Images are enabled.")))
        .method_46434(col2X, rowY + rowGap * 8, btnWidth, btnHeight).method_46431());

        // The bottom row sits 28 above the panel's lower edge, at offset 236, which leaves an
        // 8-pixel margin under the 20-tall buttons.
        int bottomY = startY + panelHeight - 28;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset Defaults"), button -> {
            config.resetDefaults();
            EvveniaConfig.save();
            // Rebuilds every widget so that all labels and the slider show the restored defaults.
            this.method_41843();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Resets only your client preferences. Server gameplay rules are unchanged.")))
        .method_46434(col1X, bottomY, btnWidth, btnHeight).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Close [ESC]"), button -> {
            EvveniaConfig.save();
            // Saves first, then goes back to the parent screen through the close override.
            this.method_25419();
        }).method_46436(class_7919.method_47407(class_2561.method_43470("Saves changes and returns to the game.")))
        .method_46434(col2X, bottomY, btnWidth, btnHeight).method_46431());
    }

    private static class_2561 getAfterImageLifetimeText(EvveniaConfig config) {
        return class_2561.method_43470(config.persistentAfterImages ? "Trail Lifetime: Persistent" : "Trail Lifetime: Fade");
    }

    private static class_2561 combatVfxText(EvveniaConfig config) {
        return class_2561.method_43470(config.reducedCombatVfx ? "Combat VFX: §eREDUCED" : "Combat VFX: §aFULL");
    }

    /**
     * § codes are Minecraft colour codes: §a (green) marks on and §c (red) marks off.
     */
    private static class_2561 getToggleText(String label, boolean value) {
        return class_2561.method_43470(label + ": " + (value ? "§aON" : "§cOFF"));
    }

    private static class_2561 getAfterImageText(EvveniaConfig config) {
        if (!config.afterImagesEnabled) {
            return class_2561.method_43470("After-Images: §cOFF");
        }
        // Only 0 and 2 have their own labels. Any other density value, including 1, shows as
        // NORMAL.
        String density = switch (config.getAfterImageDensity()) {
            case 0 -> "§eLOW";
            case 2 -> "§bHIGH";
            default -> "§aNORMAL";
        };
        return class_2561.method_43470("After-Images: " + density);
    }

    private static class_2561 getAnchorText(String anchor) {
        String name;
        // A null anchor, or any string not listed, is shown as Bottom-Right.
        switch (anchor != null ? anchor : "BOTTOM_RIGHT") {
            case "BOTTOM_CENTER" -> name = "Bottom-Center";
            case "BOTTOM_LEFT" -> name = "Bottom-Left";
            case "CENTER_LEFT" -> name = "Center-Left";
            case "TOP_LEFT" -> name = "Top-Left";
            case "TOP_CENTER" -> name = "Top-Center";
            case "TOP_RIGHT" -> name = "Top-Right";
            case "CENTER_RIGHT" -> name = "Center-Right";
            // This name only appears after a drag, because cycleAnchor never produces CUSTOM.
            case "CUSTOM" -> name = "Custom (Drag)";
            default -> name = "Bottom-Right";
        }
        return class_2561.method_43470("HUD Position: §b" + name);
    }

    /**
     * Moves clockwise through the eight presets, starting at bottom-right: bottom-centre,
     * bottom-left, centre-left, top-left, top-centre, top-right, centre-right, then back.
     */
    private static String cycleAnchor(String current) {
        String next;
        switch (current != null ? current : "BOTTOM_RIGHT") {
            case "BOTTOM_RIGHT" -> next = "BOTTOM_CENTER";
            case "BOTTOM_CENTER" -> next = "BOTTOM_LEFT";
            case "BOTTOM_LEFT" -> next = "CENTER_LEFT";
            case "CENTER_LEFT" -> next = "TOP_LEFT";
            case "TOP_LEFT" -> next = "TOP_CENTER";
            case "TOP_CENTER" -> next = "TOP_RIGHT";
            case "TOP_RIGHT" -> next = "CENTER_RIGHT";
            // CUSTOM, null and unknown values all restart the cycle at BOTTOM_RIGHT.
            default -> next = "BOTTOM_RIGHT";
        }
        return next;
    }

    /**
     * The thresholds sit between the four preset values, so a stored value that is not exact still
     * gets the nearest label. For example, 1.2 shows as 1.5s.
     */
    private static class_2561 getCutsceneDurationText(float duration) {
        String label;
        if (duration <= 0.7F) {
            label = "0.5s (2x Fast)";
        } else if (duration <= 1.1F) {
            label = "1.0s (Fast)";
        } else if (duration <= 1.6F) {
            label = "1.5s (Normal)";
        } else {
            label = "2.0s (Slow-mo)";
        }
        return class_2561.method_43470("Cutscene: §e" + label);
    }

    /**
     * Uses the same thresholds as the label, so the next value always follows the one shown. For
     * example, 1.2 is shown as 1.5s and moves to 2.0, and anything above 1.6 wraps to 0.5.
     */
    private static float cycleCutsceneDuration(float current) {
        if (current <= 0.7F) {
            return 1.0F;
        }
        if (current <= 1.1F) {
            return 1.5F;
        }
        if (current <= 1.6F) {
            return 2.0F;
        }
        return 0.5F;
    }

    private static class_2561 getThirdPersonText(EvveniaConfig.ThirdPersonMode mode) {
        // A null mode is shown as SMART, which matches how cycleThirdPersonMode treats null.
        String label = switch (mode != null ? mode : EvveniaConfig.ThirdPersonMode.SMART) {
            case SMART -> "§bSMART";
            case ALWAYS -> "§aALWAYS";
            case OFF -> "§cOFF";
        };
        return class_2561.method_43470("Auto 3rd Person: " + label);
    }

    private static EvveniaConfig.ThirdPersonMode cycleThirdPersonMode(EvveniaConfig.ThirdPersonMode current) {
        // Cycles SMART, ALWAYS, OFF, then SMART again. A null mode is treated as SMART, so the
        // first click gives ALWAYS.
        return switch (current != null ? current : EvveniaConfig.ThirdPersonMode.SMART) {
            case SMART -> EvveniaConfig.ThirdPersonMode.ALWAYS;
            case ALWAYS -> EvveniaConfig.ThirdPersonMode.OFF;
            case OFF -> EvveniaConfig.ThirdPersonMode.SMART;
        };
    }

    /**
     * Lets a left press on the HUD preview start a drag. Widgets get the click first.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // A press that a button or the slider handled never starts a drag, even where they overlap
        // the preview.
        if (super.method_25402(click, doubled)) {
            return true;
        }
        if (click.method_74245() == 0) {
            EvveniaConfig config = EvveniaConfig.get();
            // The preview's size and position come from the overlay's own layout for the current
            // screen size and config, so the hit box matches what is drawn.
            int hudW = CyberwareHudOverlay.getHudWidth(this.field_22789, this.field_22790);
            int hudH = CyberwareHudOverlay.getHudHeight(this.field_22789, this.field_22790);
            int hudX = CyberwareHudOverlay.getHudX(this.field_22789, hudW, config);
            int hudY = CyberwareHudOverlay.getHudY(this.field_22790, hudH, config);

            // The hit test includes the edges: a point exactly on hudX + hudW still counts as
            // inside.
            if (click.comp_4798() >= hudX && click.comp_4798() <= hudX + hudW && click.comp_4799() >= hudY && click.comp_4799() <= hudY + hudH) {
                this.draggingHud = true;
                this.dragOffsetX = (int) click.comp_4798() - hudX;
                this.dragOffsetY = (int) click.comp_4799() - hudY;
                return true;
            }
        }
        return false;
    }

    /**
     * Ending a left drag saves the dragged position once. Any other release goes to the default
     * handling.
     */
    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && this.draggingHud) {
            this.draggingHud = false;
            EvveniaConfig.save();
            return true;
        }
        return super.method_25406(click);
    }

    /**
     * While dragging, only the in-memory config is updated. Saving waits for the release.
     */
    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (this.draggingHud) {
            EvveniaConfig config = EvveniaConfig.get();
            int hudW = CyberwareHudOverlay.getHudWidth(this.field_22789, this.field_22790);
            int hudH = CyberwareHudOverlay.getHudHeight(this.field_22789, this.field_22790);

            // Any drag changes the anchor to CUSTOM, so the overlay uses the stored coordinates.
            config.hudAnchor = "CUSTOM";
            // Keeps the HUD 4 pixels inside each screen edge. For example, with a width of 854 and
            // hudW of 120, x is held to 4..730. If the screen is too narrow for the HUD plus
            // margins, max forces it to 4.
            config.hudCustomX = Math.max(4, Math.min(this.field_22789 - hudW - 4, (int) (click.comp_4798() - this.dragOffsetX)));
            config.hudCustomY = Math.max(4, Math.min(this.field_22790 - hudH - 4, (int) (click.comp_4799() - this.dragOffsetY)));

            // Relabels the position button to Custom (Drag) as the HUD moves.
            if (this.hudPosButton != null) {
                this.hudPosButton.method_25355(getAnchorText(config.hudAnchor));
            }
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    /**
     * Left empty on purpose, so the default background is never drawn. The render method draws its
     * own translucent backdrop.
     */
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /**
     * Draw order: a dim layer over the whole screen, then the HUD preview, then the panel
     * background, border and headings, and finally the widgets through super.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);

        // Drawn before the panel, so any part of the preview under the panel is hidden by it.
        CyberwareHudOverlay.renderPreview(context, this.field_22789, this.field_22790, mouseX, mouseY, this.draggingHud);

        // Must match the panel size and centring in init, or the frame will not line up with the
        // buttons.
        int panelWidth = 384;
        int panelHeight = 264;
        int startX = (this.field_22789 - panelWidth) / 2;
        int startY = (this.field_22790 - panelHeight) / 2;
        context.method_25294(startX, startY, startX + panelWidth, startY + panelHeight, 0xD0101418);
        context.method_73198(startX, startY, panelWidth, panelHeight, 0xFF3A4450);
        context.method_51439(this.field_22793, class_2561.method_43470("§f§lEvvenia Settings"), startX + 16, startY + 12, 0xFFFFFFFF, true);
        context.method_51439(this.field_22793, class_2561.method_43470("§7Client preferences // gameplay is controlled by the server"), startX + 16, startY + 24, 0xFFAAAAAA, false);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Goes back to the stored parent screen. With the no-argument constructor, that parent is
     * null.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
