/*
 * Holds the client's visual and HUD preferences as one mutable instance, bound field by field to
 * JSON by Gson. load() replaces the instance from the client file, or from the older shared file
 * when the client file is absent, and writes back any keys that were missing. save() lays the
 * current fields over whatever the file already holds, so unknown keys survive. Getters clamp
 * values that a hand-edited file could push out of range, while the fields themselves keep the raw
 * values.
 */
package net.evvenia.config;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.evvenia.EvveniaMod;

/**
 * Client-side preferences, persisted in their own file separately from
 * the server rules.
 *
 * <p>The class is loaded once at startup and afterwards accessed via
 * {@link #get()}. {@link #save()} serialises the current state back
 * to disk, keeping any other keys already present in the file. Field
 * defaults are defined in the field initialisers below, so keys missing
 * from disk keep their default values.</p>
 */
public class EvveniaConfig {
    private static final Path CONFIG_PATH = Path.of("config", "evvenia-client.json");
    /**
     * Starts as defaults, so get() never returns null, even before load() runs or after it fails.
     */
    private static EvveniaConfig INSTANCE = new EvveniaConfig();

    public static EvveniaConfig get() {
        return INSTANCE;
    }

    /** Toggles the mob disguise effect. */
    public boolean mobDisguiseEnabled = true;
    /** Toggles phantom echoes during Evvenia. */
    public boolean phantomEchoesEnabled = true;
    /** Hide the vanilla HUD during Evvenia. */
    public boolean autoHideHud = true;

    /** HUD render scale; read through {@link #getHudScale()}. */
    public float hudScale = 0.75f;

    /** Master toggle for the custom capsule HUD. */
    public boolean hudEnabled = true;

    /**
     * Capsule anchor position. When set to {@code CUSTOM},
     * {@link #hudCustomX} and {@link #hudCustomY} hold the screen
     * position.
     */
    public String hudAnchor = "BOTTOM_RIGHT";

    /** X screen position when {@link #hudAnchor} is {@code CUSTOM}. */
    public int hudCustomX = -1;

    /** Y screen position when {@link #hudAnchor} is {@code CUSTOM}. */
    public int hudCustomY = -1;

    /** Play the activation cutscene. */
    public boolean cutsceneEnabled = true;

    /** Duration of the activation cutscene effect in seconds. */
    public float cutsceneDuration = 1.0f;

    /** Evvenia shader effects. */
    public boolean shadersEnabled = true;

    /** Use the external shader fallback. */
    public boolean externalShaderFallback = true;

    /** Intensity of the shader fallback tint. */
    public float shaderFallbackTintIntensity = 1.0f;

    /** Spawn after-image clones during Evvenia. */
    public boolean afterImagesEnabled = true;

    /** Render after-images in first person. */
    public boolean firstPersonAfterImages = true;

    /** Keep after-images visible after deactivation. */
    public boolean persistentAfterImages = true;

    /** After-image density: 0 sparse, 1 normal, 2 cinematic. */
    public int afterImageDensity = 1;

    /** Reduce combat visual effects. */
    public boolean reducedCombatVfx = false;

    /** Combat impact frames. */
    public boolean combatImpactFrames = true;

    /** Combat camera shake. */
    public boolean combatCameraShake = true;
    /** After-images using custom models. */
    public boolean customModelAfterImages = true;

    /**
     * Third-person camera mode while Evvenia is active on the local
     * client.
     * <ul>
     *   <li>{@link ThirdPersonMode#OFF} — never auto-switch.</li>
     *   <li>{@link ThirdPersonMode#ALWAYS} — always switch to third person.</li>
     *   <li>{@link ThirdPersonMode#SMART} — default; switch only when it fits
     *       the situation.</li>
     * </ul>
     */
    public enum ThirdPersonMode { OFF, ALWAYS, SMART }
    public boolean soundPitchShiftEnabled = true;
    public boolean autoThirdPerson = true;
    public ThirdPersonMode autoThirdPersonMode = ThirdPersonMode.SMART;

    /**
     * Any failure, including malformed JSON, leaves defaults in memory without touching the file,
     * because read() writes only after parsing succeeds.
     */
    public static void load() {
        try {
            INSTANCE = read(CONFIG_PATH, Path.of("config", "evvenia.json"));
        } catch (Exception e) {
            INSTANCE = new EvveniaConfig();
            EvveniaMod.LOGGER.error("Cannot load client preferences; using defaults and preserving the config file", e);
        }
    }

    static EvveniaConfig read(Path path, Path legacy) throws IOException {
        // A path whose status cannot be determined counts as existing here, since only a confirmed
        // absence selects the legacy file.
        boolean existing = !Files.notExists(path);
        Path source = existing ? path : legacy;
        // When neither file exists, the empty object makes Gson build the instance through the
        // no-argument constructor, so every field keeps its initialiser value.
        JsonObject json = Files.notExists(source) ? new JsonObject() : ConfigFiles.readObject(source);
        EvveniaConfig loaded = ConfigFiles.GSON.fromJson(json, EvveniaConfig.class);
        // Serialising the loaded object yields every field as a key; this complete tree serves as
        // the set of defaults to fill in.
        JsonObject complete = ConfigFiles.GSON.toJsonTree(loaded).getAsJsonObject();
        // On first run or migration the full client set goes to the new path; keys in the legacy
        // file that match no field are not carried over, and the legacy file is left unchanged.
        if (!existing) {
            ConfigFiles.write(path, complete);
        } else if (ConfigFiles.addMissing(json, complete)) {
            ConfigFiles.write(path, json);
        }
        return loaded;
    }

    public static void save() {
        try {
            // Starts from the current file so keys this class does not know are kept; an
            // unreadable file throws, and the save is skipped with a log entry.
            JsonObject json = Files.notExists(CONFIG_PATH) ? new JsonObject() : ConfigFiles.readObject(CONFIG_PATH);
            // Each field overwrites its key. For example, a file holding hudScale 2.0 and an extra
            // key "foo" keeps "foo" and takes the in-memory hudScale.
            ConfigFiles.GSON.toJsonTree(INSTANCE).getAsJsonObject().entrySet()
                    .forEach(field -> json.add(field.getKey(), field.getValue()));
            ConfigFiles.write(CONFIG_PATH, json);
        } catch (Exception e) {
            EvveniaMod.LOGGER.error("Failed to save Evvenia config.", e);
        }
    }

    /**
     * Reset every client preference to its default value. Matches
     * the field initialisers above one-for-one.
     */
    public void resetDefaults() {
        // Only changes the fields in memory; save() must be called afterwards for the reset to
        // reach the file.
        mobDisguiseEnabled = true;
        phantomEchoesEnabled = true;
        autoHideHud = true;
        hudEnabled = true;
        hudScale = 0.75f;
        hudAnchor = "BOTTOM_RIGHT";
        hudCustomX = -1;
        hudCustomY = -1;
        cutsceneEnabled = true;
        cutsceneDuration = 1.0f;
        shadersEnabled = true;
        externalShaderFallback = true;
        shaderFallbackTintIntensity = 1.0f;
        customModelAfterImages = true;
        afterImagesEnabled = true;
        firstPersonAfterImages = true;
        persistentAfterImages = true;
        afterImageDensity = 1;
        reducedCombatVfx = false;
        combatImpactFrames = true;
        combatCameraShake = true;
        soundPitchShiftEnabled = true;
        autoThirdPerson = true;
        autoThirdPersonMode = ThirdPersonMode.SMART;
    }

    /**
     * Clamped HUD render scale in {@code [0.5 – 1.25]}, so a hand-edited
     * config can't blow the HUD off-screen or shrink it to invisibility;
     * non-finite values fall back to 0.75.
     */
    public float getHudScale() {
        // For example, 2.0 becomes 1.25, 0.3 becomes 0.5, and NaN becomes 0.75.
        return Float.isFinite(hudScale) ? Math.max(0.5f, Math.min(1.25f, hudScale)) : 0.75f;
    }

    /** After-image density clamped to {@code [0, 2]}. */
    public int getAfterImageDensity() {
        // For example, -3 becomes 0 and 7 becomes 2.
        return Math.max(0, Math.min(2, afterImageDensity));
    }

    /** Maximum number of after-image snapshots. */
    public int getAfterImageSnapshotLimit() {
        // A fixed value that does not depend on the density setting.
        return 64;
    }

    public double getAfterImageSpacingSquared() {
        // The density is clamped first, so 5 takes case 2 and -1 takes case 0. The results are
        // squared spacings: 0.64 is 0.8 squared and 0.32 is about 0.566 squared.
        return switch (getAfterImageDensity()) {
            case 0 -> 0.64D;
            case 2 -> 0.06D;
            default -> 0.32D;
        };
    }
}
