/*
 * Drives client-side hallucination effects from neural strain and psychosis stage, and picks the
 * disguise each living entity is drawn with. clientTick runs once per tick: it counts down
 * shattered entities, sets the shader hallucination level and cycles badlands episodes whose
 * intensity fades in and out. renderEntity asks getDisguise for a type and, for proxy-backed
 * types, returns a cached substitute entity that it first overwrites with the real entity's state.
 * All state is static and shared by these paths; reset and the no-world branch of clientTick clear
 * it.
 */
package net.evvenia.client.hallucination;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1439;
import net.minecraft.class_1548;
import net.minecraft.class_1613;
import net.minecraft.class_1628;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_746;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.shader.EvveniaShaderManager;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.sound.ModSounds;

public class HallucinationClientManager {
    private static final Random RANDOM = new Random();

    public static final class_2960 LUCY_TEXTURE = class_2960.method_60655("evvenia", "textures/entity/lucy.png");

    /**
     * Ticks until the next badlands episode, counted down only while severe and between episodes;
     * reset() sets 0, so the first severe tick after it drops the value to -1 and starts an
     * episode at once.
     */
    private static int episodeCooldown = 300;
    private static int episodeDuration = 0;
    private static float badlandsIntensity = 0.0f;

    // Entity UUID -> remaining ticks during which the entity is shown undisguised
    private static final Map<UUID, Integer> shatteredEntities = new HashMap<>();

    /**
     * Always false when cyberpsychosis is off in the client's copy of the server config; otherwise
     * strain 70 at stage 0 already counts.
     */
    public static boolean isHallucinating() {
        if (!EvveniaServerConfig.getClient().cyberpsychosisEnabled) return false;
        return EvveniaClient.getNeuralStrain() >= 60.0f
                || EvveniaClient.getPsychosisStage() >= 1;
    }

    /**
     * Same switch with higher thresholds, so severe psychosis always implies isHallucinating.
     */
    public static boolean isSeverePsychosis() {
        if (!EvveniaServerConfig.getClient().cyberpsychosisEnabled) return false;
        return EvveniaClient.getNeuralStrain() >= 100.0f
                || EvveniaClient.getPsychosisStage() >= 2;
    }

    public static boolean isBadlandsEpisode() {
        return episodeDuration > 0;
    }

    public static float getBadlandsIntensity() {
        return badlandsIntensity;
    }

    public static boolean isEntityShattered(UUID uuid) {
        return shatteredEntities.containsKey(uuid);
    }

    // One reusable proxy entity per disguise type, rendered in place of the real entity
    private static final Map<DisguiseType, class_1309> PROXIES = new EnumMap<>(DisguiseType.class);

    /**
     * NONE and LUCY return the real entity, as LUCY has no proxy model; other types share one
     * proxy per type. A proxy is rebuilt when missing or when its world is a different object, so
     * none survives a world switch.
     */
    public static class_1309 renderEntity(class_1309 real) {
        DisguiseType disguise = getDisguise(real);
        if (disguise == DisguiseType.NONE || disguise == DisguiseType.LUCY) return real;

        class_1937 world = real.method_73183();
        class_1309 proxy = PROXIES.get(disguise);

        if (proxy == null || proxy.method_73183() != world) {
            proxy = switch (disguise) {
                case ZOMBIE -> new class_1642(class_1299.field_6051, world);
                case SKELETON -> new class_1613(class_1299.field_6137, world);
                case CREEPER -> new class_1548(class_1299.field_6046, world);
                case SPIDER -> new class_1628(class_1299.field_6079, world);
                default -> throw new IllegalStateException("No model for " + disguise);
            };

            if (disguise == DisguiseType.SKELETON) {
                proxy.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
            }
            PROXIES.put(disguise, proxy);
        }

        // Must run on every call, because the proxy still holds the state of whichever entity used
        // it last.
        syncProxyState(proxy, real);

        // Only the class_1642 proxy mirrors the real entity's method_6109 flag and every equipment
        // slot.
        if (proxy instanceof class_1642 zombie) {
            zombie.method_7217(real.method_6109());
            for (class_1304 slot : class_1304.values()) {
                zombie.method_5673(slot, real.method_6118(slot));
            }
        }

        return proxy;
    }

    /**
     * Copies each field by hand; any field left out keeps the value from the previous entity that
     * shared this proxy.
     */
    private static void syncProxyState(class_1309 proxy, class_1309 real) {
        proxy.method_23327(real.method_23317(), real.method_23318(), real.method_23321());
        proxy.field_6038 = real.field_6038;
        proxy.field_5971 = real.field_5971;
        proxy.field_5989 = real.field_5989;
        proxy.method_36456(real.method_36454());
        proxy.field_5982 = real.field_5982;
        proxy.method_36457(real.method_36455());
        proxy.field_6004 = real.field_6004;
        proxy.field_6283 = real.field_6283;
        proxy.field_6220 = real.field_6220;
        proxy.field_6241 = real.field_6241;
        proxy.field_6259 = real.field_6259;
        ((DisguiseWalkAccess) proxy.field_42108).evvenia$copyWalkFrom(real.field_42108);
        proxy.field_6251 = real.field_6251;
        proxy.field_6229 = real.field_6229;
        proxy.field_6252 = real.field_6252;
        proxy.field_6012 = real.field_6012;
        proxy.field_6235 = real.field_6235;
        proxy.field_6213 = real.field_6213;
        proxy.method_24830(real.method_24828());
        proxy.method_5660(real.method_5715());
        proxy.method_5648(real.method_5767());
    }

    public enum DisguiseType {
        NONE, ZOMBIE, SKELETON, CREEPER, SPIDER, LUCY
    }

    /**
     * Rejects when the config switch is off, psychosis is not severe, the entity is null, is
     * itself a proxy (so proxies are never disguised again), is shattered, or is the local player.
     * The choice depends only on the UUID hash, so it is stable across frames.
     */
    public static DisguiseType getDisguise(class_1309 entity) {
        if (!EvveniaConfig.get().mobDisguiseEnabled) return DisguiseType.NONE;
        if (!isSeverePsychosis()) return DisguiseType.NONE;
        if (entity == null || PROXIES.containsValue(entity) || isEntityShattered(entity.method_5667())) return DisguiseType.NONE;

        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && entity.method_5667().equals(client.field_1724.method_5667())) return DisguiseType.NONE;

        if (entity instanceof class_1642) {
            // About four in ten: hash 13 gives 3, so LUCY; hash 17 gives 7, so NONE.
            if (Math.abs(entity.method_5667().hashCode()) % 10 < 4) return DisguiseType.LUCY;
            return DisguiseType.NONE;
        }

        // Only class_1657, class_1296 and class_1439 entities get a proxy disguise.
        if (!(entity instanceof class_1657) && !(entity instanceof class_1296) && !(entity instanceof class_1439)) return DisguiseType.NONE;

        // Stable per-entity choice derived from the UUID
        return switch (Math.abs(entity.method_5667().hashCode() % 4)) {
            // The remainder is taken before abs, keeping 0..3: hash 6 gives CREEPER; hash -7 gives
            // -3, abs 3, SPIDER.
            case 1 -> DisguiseType.SKELETON;
            case 2 -> DisguiseType.CREEPER;
            case 3 -> DisguiseType.SPIDER;
            default -> DisguiseType.ZOMBIE;
        };
    }

    public static boolean isEntityDisguised(class_1309 entity) {
        return getDisguise(entity) != DisguiseType.NONE;
    }

    /**
     * The 50-tick countdown is set, replacing any running one, even when no world or entity
     * exists; only the sounds and particles need both.
     */
    public static void shatter(UUID uuid, class_1297 entity) {
        shatteredEntities.put(uuid, 50);

        class_310 client = class_310.method_1551();
        if (client.field_1687 != null && entity != null) {
            class_243 pos = entity.method_73189().method_1031(0.0, entity.method_17682() * 0.5, 0.0);

            client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
                    class_3417.field_15081, class_3419.field_15248, 1.2f, 1.3f, false);

            client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
                    ModSounds.GLASS_SHATTER, class_3419.field_15248, 0.8f, 1.0f, false);

            for (int i = 0; i < 20; i++) {
                // Horizontal speed falls in [-0.2, 0.2) and vertical in [0, 0.3); each pair's
                // second particle gets half the horizontal speed.
                double vx = (RANDOM.nextDouble() - 0.5) * 0.4;
                double vy = RANDOM.nextDouble() * 0.3;
                double vz = (RANDOM.nextDouble() - 0.5) * 0.4;

                client.field_1687.method_8406(class_2398.field_29644, pos.field_1352, pos.field_1351, pos.field_1350, vx, vy, vz);
                client.field_1687.method_8406(class_2398.field_11205, pos.field_1352, pos.field_1351, pos.field_1350, vx * 0.5, vy, vz * 0.5);
            }
        }
    }

    public static void clientTick(class_310 client) {
        class_746 player = client.field_1724;
        // Clearing proxies here drops their world reference; episode counters and shader values
        // are left untouched.
        if (player == null || client.field_1687 == null) {
            shatteredEntities.clear();
            PROXIES.clear();
            badlandsIntensity = 0.0f;
            return;
        }

        // Decrements before testing, so a fresh 50 is removed on the 50th tick.
        shatteredEntities.entrySet().removeIf(entry -> {
            entry.setValue(entry.getValue() - 1);
            return entry.getValue() <= 0;
        });

        // Ends any episode and zeroes both shader effects, but keeps episodeCooldown.
        if (!isHallucinating()) {
            badlandsIntensity = 0.0f;
            episodeDuration = 0;
            EvveniaShaderManager.setHallucination(0.0f);
            EvveniaShaderManager.setBadlandsMirage(0.0f);
            return;
        }

        int stage = EvveniaClient.getPsychosisStage();

        // Stages 0 and 1 give 0.25, stage 2 and above 0.85.
        float baseHallucination = 0.25f + (stage >= 2 ? 0.60f : 0f);
        EvveniaShaderManager.setHallucination(baseHallucination);

        // Badlands episodes: fade in while an episode runs, fade out and count down to the next one otherwise
        if (isSeverePsychosis()) {
            // Intensity rises 0.08 per tick, capping at 1.0 after 13 ticks of the 70-tick episode,
            // then falls 0.04 per tick, taking 25 ticks to reach 0.
            if (episodeDuration > 0) {
                episodeDuration--;
                badlandsIntensity = Math.min(1.0f, badlandsIntensity + 0.08f);
            } else {
                badlandsIntensity = Math.max(0.0f, badlandsIntensity - 0.04f);
                episodeCooldown--;
                if (episodeCooldown <= 0) {
                    episodeDuration = 70;
                    episodeCooldown = 300 + RANDOM.nextInt(100);
                }
            }
        } else {
            // Not severe: faster 0.05 fade, the episode is cut off and the cooldown pauses.
            badlandsIntensity = Math.max(0.0f, badlandsIntensity - 0.05f);
            episodeDuration = 0;
        }

        EvveniaShaderManager.setBadlandsMirage(badlandsIntensity);
    }

    /**
     * Unlike the no-world branch of clientTick, also zeroes episode counters and shader effects.
     */
    public static void reset() {
        shatteredEntities.clear();
        PROXIES.clear();
        badlandsIntensity = 0.0f;
        episodeDuration = 0;
        episodeCooldown = 0;
        EvveniaShaderManager.setBadlandsMirage(0.0f);
        EvveniaShaderManager.setHallucination(0.0f);
    }
}
