/*
 * Server-side gameplay rules with two live copies: the local instance loaded from the server file,
 * and a remote copy received as JSON. snapshot() serialises the local rules for sending.
 * applySnapshot() parses received JSON into the remote copy, which getClient() prefers until
 * clearRemote() drops it. Every parse passes through parse(), which clamps each numeric rule into
 * its range and filters the per-tier slowdown overrides, so the file, legacy and network paths all
 * yield bounded values.
 */
package net.evvenia.config;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.evvenia.EvveniaMod;

/** Authoritative server rules, synchronized to clients as JSON snapshots. */
public final class EvveniaServerConfig {
    private static final Path PATH = Path.of("config", "evvenia-server.json");
    private static EvveniaServerConfig instance = new EvveniaServerConfig();
    /**
     * Volatile, so a copy assigned by applySnapshot or cleared by clearRemote is visible to
     * getClient callers on other threads.
     */
    private static volatile EvveniaServerConfig remote;

    public static EvveniaServerConfig get() { return instance; }

    public static EvveniaServerConfig getClient() {
        // Read once into a local, so the null check and the return see the same value even if
        // clearRemote runs in between.
        EvveniaServerConfig snapshot = remote;
        return snapshot == null ? instance : snapshot;
    }
    public static EvveniaServerConfig forSide(boolean client) {
        return client ? getClient() : get();
    }
    public static void clearRemote() { remote = null; }

    public static void load() {
        try {
            // A failure keeps defaults in memory and leaves the file untouched, because read
            // writes only after a successful parse.
            instance = read(PATH, Path.of("config", "evvenia.json"));
        } catch (Exception error) {
            instance = new EvveniaServerConfig();
            EvveniaMod.LOGGER.error("Cannot load server rules; using defaults and preserving the config file", error);
        }
    }

    static EvveniaServerConfig read(Path path, Path legacy) throws IOException {
        // A missing file is migrated from the legacy shared file, or replaced by defaults, and the
        // full clamped rule set is written to the new path.
        if (Files.notExists(path)) {
            EvveniaServerConfig rules = Files.notExists(legacy) ? new EvveniaServerConfig() :
                    parseLegacy(ConfigFiles.readObject(legacy).toString());
            ConfigFiles.write(path, ConfigFiles.GSON.toJsonTree(rules).getAsJsonObject());
            return rules;
        }
        JsonObject json = ConfigFiles.readObject(path);
        // The returned rules are clamped, but the file keeps the user's raw values; only missing
        // keys are added.
        EvveniaServerConfig rules = parse(json.toString());
        boolean changed = ConfigFiles.addMissing(json, ConfigFiles.GSON.toJsonTree(rules).getAsJsonObject());
        // These two keys are removed from the file on load, and either removal forces a rewrite.
        if (json.remove("cyberGunnerNaturalSpawn") != null) {
            changed = true;
        }
        if (json.remove("cyberGunnerSpawnChance") != null) {
            changed = true;
        }
        if (changed) {
            ConfigFiles.write(path, json);
        }
        return rules;
    }

    /**
     * Always serialises the local rules, never the remote copy.
     */
    public static String snapshot() { return ConfigFiles.GSON.toJson(instance); }
    /**
     * If parse throws, remote is not reassigned and the previous copy stays in effect.
     */
    public static void applySnapshot(String json) { remote = parse(json); }

    static EvveniaServerConfig parseLegacy(String json) {
        EvveniaServerConfig rules = parse(json);
        // Migrated rules always get 1.5 here, whatever strain decay the legacy file held.
        rules.strainDecayPerSecond = 1.5f;
        return rules;
    }

    public static EvveniaServerConfig parse(String json) {
        EvveniaServerConfig rules = ConfigFiles.GSON.fromJson(json, EvveniaServerConfig.class);
        // Gson returns null for empty or "null" input, which is rejected here instead of yielding
        // a null config.
        if (rules == null) throw new IllegalArgumentException("Missing server rules");
        // bounded clamps finite values into [min, max] and replaces non-finite ones with the
        // fallback; for example, radius 1000 becomes 256 and 0.5 becomes 1.
        rules.slowdownMultiplier = bounded(rules.slowdownMultiplier, 0.01, 100, 1.0);
        rules.radius = bounded(rules.radius, 1, 256, 32);
        rules.strainGainMultiplier = (float)bounded(rules.strainGainMultiplier, 0, 100, 0.4);
        rules.strainDecayPerSecond = (float)bounded(rules.strainDecayPerSecond, 0, 150, 1.5);
        // Integer rules need no fallback and are only clamped; for example, parryCooldownTicks 0
        // becomes 1.
        rules.parryCooldownTicks = Math.max(1, Math.min(120, rules.parryCooldownTicks));
        rules.kineticDashDistance = bounded(rules.kineticDashDistance, 2, 12, 7);
        rules.groundSlideDistanceMultiplier = bounded(rules.groundSlideDistanceMultiplier, 0.25, 2, 1);
        rules.groundSlideSlowdownTicks = Math.max(10, Math.min(100, rules.groundSlideSlowdownTicks));
        rules.groundSlideJumpLift = bounded(rules.groundSlideJumpLift, 0.42, 1, 0.6);
        rules.wallRunDurationTicks = Math.max(4, Math.min(60, rules.wallRunDurationTicks));
        rules.slideWallBounceWindowTicks = Math.max(6, Math.min(40, rules.slideWallBounceWindowTicks));
        rules.wallBounceLift = bounded(rules.wallBounceLift, 0.3, 0.9, 0.5);
        rules.wallBouncePush = bounded(rules.wallBouncePush, 0.2, 1.1, 0.58);
        rules.wallBounceMomentumRetention = bounded(rules.wallBounceMomentumRetention, 0.0, 1.0, 1.0);
        rules.flashStrikeMaxTargets = Math.max(1, Math.min(12, rules.flashStrikeMaxTargets));
        rules.flashStrikeHopRange = bounded(rules.flashStrikeHopRange, 2, 12, 12);
        rules.flashStrikeDamageMultiplier = (float)bounded(rules.flashStrikeDamageMultiplier, 0, 10, 3.5);
        rules.flashStrikePlayerDamageMultiplier = (float)bounded(rules.flashStrikePlayerDamageMultiplier, 0, 10, 0.85);
        rules.kineticDashStrain = (float)bounded(rules.kineticDashStrain, 0, 150, 4.0);
        rules.wallBounceStrain = (float)bounded(rules.wallBounceStrain, 0, 150, 3.0);
        rules.wallRunStrainPerTick = (float)bounded(rules.wallRunStrainPerTick, 0, 10, 0.25);
        rules.groundSlideStrain = (float)bounded(rules.groundSlideStrain, 0, 150, 2.0);
        rules.dashAttackStrain = (float)bounded(rules.dashAttackStrain, 0, 150, 4.0);
        rules.flashStrikeBaseStrain = (float)bounded(rules.flashStrikeBaseStrain, 0, 150, 5.0);
        rules.flashStrikeStrainPerTarget = (float)bounded(rules.flashStrikeStrainPerTarget, 0, 150, 3.0);
        // An explicit null in the JSON leaves the map null after binding, so it is replaced before
        // filtering.
        if (rules.tierSlowdownFactors == null) rules.tierSlowdownFactors = new LinkedHashMap<>();
        // Keeps only keys "1" to "5" with finite values in (0, 1]; for example, {"3": 0.5, "6":
        // 0.2, "2": 1.5} keeps only "3".
        rules.tierSlowdownFactors.entrySet().removeIf(entry ->
                !entry.getKey().matches("[1-5]") || entry.getValue() == null || !Double.isFinite(entry.getValue())
                        || entry.getValue() <= 0 || entry.getValue() > 1);
        return rules;
    }

    private static double bounded(double value, double min, double max, double fallback) {
        return Double.isFinite(value) ? Math.max(min, Math.min(max, value)) : fallback;
    }

    public double factorForTier(int tier, double nativeFactor) {
        // Uses the tier override if present, else the caller's native factor, then scales by
        // slowdownMultiplier and clamps to [0.001, 1]. For example, override 0.5 times multiplier
        // 4 gives 2.0, clamped to 1.0.
        return Math.max(0.001, Math.min(1.0,
                tierSlowdownFactors.getOrDefault(Integer.toString(tier), nativeFactor) * slowdownMultiplier));
    }

    public float strainIncrement(float seconds, float tierMultiplier) {
        // Quadratic in seconds, then scaled. For example, 10 seconds at tier multiplier 1 with the
        // default gain of 0.4: (0.8 + 1.5 + 2.5) = 4.8, times 0.4 gives 1.92, divided by 5 gives
        // 0.384.
        return (0.8f + 0.15f * seconds + 0.025f * seconds * seconds) * tierMultiplier * strainGainMultiplier / 5.0f;
    }
    /**
     * For example, tier multiplier 1 with the default gain of 0.4 gives 1.2.
     */
    public float activationStrain(float tierMultiplier) { return 3.0f * tierMultiplier * strainGainMultiplier; }

    public double slowdownMultiplier = 1.0;
    /**
     * Keys are tier numbers written as strings, matching the Integer.toString lookup in
     * factorForTier.
     */
    public Map<String, Double> tierSlowdownFactors = new LinkedHashMap<>();
    public double radius = 32.0;
    public float strainGainMultiplier = 0.4f;
    public float strainDecayPerSecond = 1.5f;
    public boolean bleedDamageEnabled = true;
    public boolean cyberpsychosisEnabled = true;
    public boolean modernGunCompat = true;
    public boolean bulletDeflection = true;
    public int parryCooldownTicks = 12;
    public boolean instantMeleeCooldown = true;
    public boolean kineticDashEnabled = true;
    public boolean wallBounceEnabled = true;
    public boolean wallRunEnabled = true;
    public boolean groundSlideEnabled = true;
    public boolean groundSlideUsesDashCharge = true;
    public double kineticDashDistance = 7.0;
    public double groundSlideDistanceMultiplier = 1.0;
    public int groundSlideSlowdownTicks = 40;
    public double groundSlideJumpLift = 0.6;
    public int wallRunDurationTicks = 20;
    public int slideWallBounceWindowTicks = 20;
    public double wallBounceLift = 0.5;
    public double wallBouncePush = 0.58;
    public double wallBounceMomentumRetention = 1.0;
    public boolean dashAttackEnabled = true;
    public boolean flashStrikeEnabled = true;
    public int flashStrikeMaxTargets = 6;
    public double flashStrikeHopRange = 12.0;
    public float flashStrikeDamageMultiplier = 3.5f;
    public float flashStrikePlayerDamageMultiplier = 0.85f;
    public float kineticDashStrain = 4.0f;
    public float wallBounceStrain = 3.0f;
    public float wallRunStrainPerTick = 0.25f;
    public float groundSlideStrain = 2.0f;
    public float dashAttackStrain = 4.0f;
    public float flashStrikeBaseStrain = 5.0f;
    public float flashStrikeStrainPerTarget = 3.0f;
}
