/*
 * Keeps a strain value per player UUID in a shared static map and derives a stage from it. The
 * value rises through addStrain, falls through reduceStrain or the once-per-second decay in tick,
 * and is capped at MAX_STRAIN. tick visits every online player on each call. It drops the entry of
 * a player flagged by method_29504 or whose method_6032 is at or below zero, then applies periodic
 * effects, damage, particles and sound, picked by strain band. Every strain change for a
 * class_3222 player is followed by sync. tickCounter is shared by all players, so their periodic
 * effects fire on the same ticks.
 */
package net.evvenia.engine;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.item.ModEffects;
import net.evvenia.item.StabilizerDose;
import net.evvenia.network.SyncCyberpsychosisPayload;

/**
 * Server-side cyberpsychosis accumulation logic.
 */
public class CyberpsychosisManager {
    /**
     * Bands used by tick are [60,100), [100,140) and [140,150]. getStage never reports above 2, so
     * the 140 threshold only selects the heaviest effects in tick.
     */
    public static final float STAGE_1_THRESHOLD = 60.0f;
    public static final float STAGE_2_THRESHOLD = 100.0f;
    public static final float STAGE_3_THRESHOLD = 140.0f;
    /**
     * Ceiling applied by addStrain; reduceStrain floors at zero instead.
     */
    public static final float MAX_STRAIN = 150.0f;

    /**
     * A missing entry reads as 0 through getStrain, so removing an entry has the same effect as
     * storing zero.
     */
    private static final Map<UUID, Float> strainMap = new ConcurrentHashMap<>();
    /**
     * Counts tick calls since the last clear; every modulo check below (20, 35, 90, 100, 16 or 24)
     * is taken against it.
     */
    private static int tickCounter = 0;

    public static float getStrain(UUID uuid) {
        return strainMap.getOrDefault(uuid, 0.0f);
    }

    /**
     * Example: 99.9 gives 1, 100 gives 2, and 145 still gives 2.
     */
    public static int getStage(UUID uuid) {
        float strain = getStrain(uuid);
        if (strain >= STAGE_2_THRESHOLD) return 2;
        if (strain >= STAGE_1_THRESHOLD) return 1;
        return 0;
    }

    public static void addStrain(class_1657 player, float amount) {
        // An active stabilizer dose adjusts the strain gain.
        StabilizerDose dose = ModEffects.activeDose(player);
        if (dose != null) amount = dose.adjustGain(amount);
        UUID uuid = player.method_5667();
        float current = getStrain(uuid);
        // Example: current 140 plus an adjusted amount of 15 stores min(150, 155) = 150.
        float newVal = Math.min(MAX_STRAIN, current + amount);
        strainMap.put(uuid, newVal);
        // Only class_3222 players are synced; for any other player the map changes silently.
        if (player instanceof class_3222 serverPlayer) {
            sync(serverPlayer);
        }
    }

    /**
     * Unlike addStrain there is no dose adjustment. Example: 10 minus 25 stores 0, and the zero
     * entry stays in the map.
     */
    public static void reduceStrain(class_1657 player, float amount) {
        UUID uuid = player.method_5667();
        float current = getStrain(uuid);
        float newVal = Math.max(0.0f, current - amount);
        strainMap.put(uuid, newVal);
        if (player instanceof class_3222 serverPlayer) {
            sync(serverPlayer);
        }
    }

    public static void tick(MinecraftServer server) {
        tickCounter++;
        // True on every 20th call, which paces the decay step.
        boolean isSecond = (tickCounter % 20 == 0);

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID uuid = player.method_5667();
            float strain = getStrain(uuid);

            class_3218 level = player.method_51469();

            // Tắt hẳn cyberpsychosis nếu người chơi đã chết
            if (player.method_29504() || player.method_6032() <= 0.0f) {
                strainMap.remove(uuid);
                // The sync after removal sends strain 0 and stage 0, because getStrain defaults to
                // 0.
                sync(player);
                continue;
            }

            // 1. Tự động giảm Strain mỗi giây khi Evvenia không hoạt động
            if (strain > 0 && isSecond && !EvveniaManager.isActive(uuid)) {
                // Decay skips players whose Evvenia zone is active, so strain only climbs
                // during a run. Example: strain 30 with a decay of 5 becomes 25 on that call.
                strain = Math.max(0, strain - EvveniaServerConfig.get().strainDecayPerSecond);
                strainMap.put(uuid, strain);
                sync(player);
            }

            // Players left at zero skip the config reads and every effect below.
            if (strain <= 0.0f) continue;

            boolean cpEnabled = EvveniaServerConfig.get().cyberpsychosisEnabled;
            boolean bleedEnabled = EvveniaServerConfig.get().bleedDamageEnabled;

            // GIAI ĐOẠN 1 (60 - 99)
            if (strain >= STAGE_1_THRESHOLD && strain < STAGE_2_THRESHOLD) {
                // Fires once per 100 calls with a 40-tick class_1293 of class_1294.field_5916.
                if (cpEnabled && tickCounter % 100 == 0) {
                    player.method_6092(new class_1293(class_1294.field_5916, 40, 0, false, false, false));
                }
            }
            // GIAI ĐOẠN 2 (100 - 139)
            else if (strain >= STAGE_2_THRESHOLD && strain < STAGE_3_THRESHOLD) {
                if (cpEnabled && tickCounter % 90 == 0) {
                    player.method_6092(new class_1293(class_1294.field_5919, 20, 0, false, false, false));
                }
                if (bleedEnabled && tickCounter % 35 == 0) {
                    // At or below 2 the damage is skipped but the particles still spawn. Example:
                    // at 1.5 no damage is taken, yet the particles appear.
                    if (player.method_6032() > 2.0f) {
                        player.method_64397(level, player.method_48923().method_48830(), 1.0f);
                    }
                    class_243 pos = player.method_33571();
                    level.method_65096(new class_2390(-2552563, 1.0f), pos.field_1352, pos.field_1351 - 0.1, pos.field_1350, 4, 0.12, 0.12, 0.12, 0.03);
                }
            }
            // GIAI ĐOẠN 3 (140 - 150)
            else if (strain >= STAGE_3_THRESHOLD) {
                // Example: strain 148 or more bleeds every 16 ticks for 2.0, while 140 to just
                // under 148 bleeds every 24 ticks for 1.5.
                int bleedInterval = strain >= 148.0f ? 16 : 24;
                float damage = strain >= 148.0f ? 2.0f : 1.5f;
                if (bleedEnabled && tickCounter % bleedInterval == 0) {
                    // This band spares the player only at 1.0 or below, a lower floor than the 2.0
                    // used in stage 2.
                    if (player.method_6032() > 1.0f) {
                        player.method_64397(level, player.method_48923().method_48830(), damage);
                    }
                    class_243 pos = player.method_33571();
                    level.method_65096(class_2398.field_11209, pos.field_1352, pos.field_1351, pos.field_1350, 4, 0.2, 0.2, 0.2, 0.1);
                    level.method_65096(new class_2390(-916219, 1.3f), pos.field_1352, pos.field_1351 - 0.1, pos.field_1350, 8, 0.2, 0.2, 0.2, 0.05);
                    level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                            class_3417.field_38068, class_3419.field_15248, 1.1f, 1.2f);
                }
            }
        }
    }

    /**
     * Sends nothing, so a client keeps showing the old strain until something calls sync.
     */
    public static void resetStrain(UUID uuid) {
        strainMap.remove(uuid);
    }

    public static void clear() {
        strainMap.clear();
        // Resetting the counter shifts the phase of every periodic effect.
        tickCounter = 0;
    }

    public static void sync(class_3222 player) {
        UUID uuid = player.method_5667();
        float strain = getStrain(uuid);
        int stage = getStage(uuid);
        DashManager.PlayerDashState dash = DashManager.getState(uuid);
        // Dash charges and deflection counter ticks travel in the same payload, so every strain
        // change also resends them.
        Services.PLATFORM.sendToPlayer(player, new SyncCyberpsychosisPayload(
                strain, stage, dash.getCharges(), dash.getRechargeTicks(), dash.getIntervalCooldown(),
                dash.hasUsedAirDash(), ProjectileDeflectionManager.remainingCounterTicks(player)));
    }
}
