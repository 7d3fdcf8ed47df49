/*
 * Owns the server-side registry of active dilation zones, one per player UUID, plus the cyberware
 * item that started each zone. activate builds a zone from the equipped item and config, charges
 * activation strain and broadcasts the new state. tick re-centers each zone on its owner and ends
 * zones whose owner is offline, flagged by method_29504, or wearing a different item. It then
 * accrues strain, updates movement modifiers for every player, broadcasts zone snapshots and
 * finally runs CyberpsychosisManager.tick. entitySlowdown turns the zone set into a per-entity
 * speed factor, and CyberpsychosisManager reads isActive to pause strain decay.
 */
package net.evvenia.engine;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3486;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.combat.WeaponClashManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.item.BaseEvveniaItem;
import net.evvenia.network.SyncDilationZonesPayload;
import net.evvenia.network.SyncEvveniaStatePayload;
import net.evvenia.sound.ModSounds;

public class EvveniaManager {
    /**
     * activate reads its radius and factor from config rather than from DEFAULT_RADIUS or
     * DEFAULT_SLOWDOWN. DEFAULT_COOLDOWN_TICKS is the fallback in getMaxCooldown.
     */
    public static final int DEFAULT_DURATION_TICKS = 160; // 8 seconds
    public static final int DEFAULT_COOLDOWN_TICKS = 240; // 12 seconds
    public static final double DEFAULT_RADIUS = 32.0;
    public static final double DEFAULT_SLOWDOWN = 0.05; // 5% time speed (20x slower)

    /**
     * An entry's presence is what isActive tests, so putting or removing here is what activates or
     * deactivates a player.
     */
    private static final Map<UUID, DilationZone> activeZones = new ConcurrentHashMap<>();
    // Track which cyberware the player used to activate the current zone, so swapping it
    // mid-run deactivates the zone.
    private static final Map<UUID, BaseEvveniaItem> activeCyberware = new ConcurrentHashMap<>();
    /**
     * Absent entries read as 0 for getCooldown and as DEFAULT_COOLDOWN_TICKS for getMaxCooldown.
     */
    private static final Map<UUID, Integer> cooldowns = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> maxCooldowns = new ConcurrentHashMap<>();
    /**
     * Separate keys let the dilation modifier and the accessory bonus be found, compared and
     * removed on their own.
     */
    private static final class_2960 PLAYER_SLOWDOWN_ID = class_2960.method_60655("evvenia", "time_dilation");
    private static final class_2960 ACCESSORY_SPEED_ID = class_2960.method_60655("evvenia", "accessory_speed");
    /**
     * Counts tick calls; it paces the 20-tick bullet-time prune and the 4-tick zone broadcasts.
     */
    private static int serverTicks;

    /** True while the Evvenia bubble is ACTIVE (vs. cooling down). */
    public static boolean isActive(UUID playerUuid) {
        return activeZones.containsKey(playerUuid);
    }

    public static boolean isActive(class_1657 player) {
        return player != null && isActive(player.method_5667());
    }

    public static boolean canRunOnWater(class_1657 player) {
        // Requires method_5624 to be true, and method_5715, field_7479, method_5681 and
        // method_5777 on field_15517 to all be false.
        if (!player.method_5624()
                || player.method_5715()
                || player.method_31549().field_7479
                || player.method_5681()
                || player.method_5777(class_3486.field_15517)) return false;
        // When method_8608 is true, the answer comes from the platform's client checks; otherwise
        // it comes from the zone map.
        return player.method_73183().method_8608()
                ? Services.PLATFORM.isClientActive() && Services.PLATFORM.isClientPlayer(player)
                : isActive(player);
    }

    /** Returns the active zone for a player, or null if inactive. */
    public static DilationZone getZone(UUID playerUuid) {
        return activeZones.get(playerUuid);
    }

    /** Returns remaining cooldown ticks for a player. */
    public static int getCooldown(UUID playerUuid) {
        return cooldowns.getOrDefault(playerUuid, 0);
    }

    public static int getMaxCooldown(UUID playerUuid) {
        return maxCooldowns.getOrDefault(playerUuid, DEFAULT_COOLDOWN_TICKS);
    }

    /** Players are immune while their own Evvenia is active. */
    public static boolean isImmune(class_1309 entity) {
        // Non-player entities always get false.
        if (entity instanceof class_1657 player) {
            return isActive(player.method_5667());
        }
        return false;
    }

    /** Returns the zone that governs this position, or null if none does. */
    public static DilationZone getAffectingZone(class_1937 world, class_243 pos) {
        return world == null ? null : getAffectingZone(world.method_27983(), pos);
    }

    /**
     * Dimension-keyed form of {@link #getAffectingZone(class_1937, class_243)}.
     */
    public static DilationZone getAffectingZone(class_5321<class_1937> worldKey, class_243 pos) {
        // The empty-map check skips the scan in the common case of no zones.
        if (worldKey == null || pos == null || activeZones.isEmpty()) return null;
        return DilationZone.strongestAt(activeZones.values(), worldKey, pos);
    }

    /** Activates the Evvenia bubble based on the specific cyberware used by the player. */
    public static boolean activate(class_3222 player) {
        UUID uuid = player.method_5667();

        BaseEvveniaItem cyberware = BaseEvveniaItem.getEquipped(player);

        // Without equipped cyberware the player gets a message and a sound, and false is returned.
        // No zone, strain or sync follows.
        if (cyberware == null) {
            player.method_7353(class_2561.method_43470("§c[Evvenia] Cần trang bị Evvenia ở ô giáp ngực hoặc ô phụ kiện!"), true);
            player.method_51469()
                    .method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                            class_3417.field_14701, class_3419.field_15248, 0.8f, 1.2f);
            return false;
        }

        MinecraftServer server = player.method_51469().method_8503();
        // A zone is dimension-wide only when method_3724 holds and at most one player is online.
        // Example: with two players online, the bubble is limited by radius.
        boolean isSingleplayer = server != null && server.method_3724() && server.method_3760().method_14574() <= 1;
        
        // The factor comes from config by the item's tier, with the item's own factor passed in.
        // The duration is the item's maximum.
        DilationZone zone = new DilationZone(
                uuid,
                player.method_51469().method_27983(),
                player.method_73189(),
                EvveniaServerConfig.get().radius,
                EvveniaServerConfig.get().factorForTier(cyberware.getTier(), cyberware.getSlowdownFactor()),
                cyberware.getMaxDurationTicks(),
                isSingleplayer
        );

        // A second activate for the same UUID overwrites both the previous zone and its cyberware
        // entry.
        activeZones.put(uuid, zone);
        activeCyberware.put(uuid, cyberware);
        player.method_51469()
                .method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                        ModSounds.EVVENIA_ACTIVATE, class_3419.field_15248, 1.0f, 1.0f);

        // This is a one-off charge scaled by the item's multiplier; ongoing strain accrues in
        // tick.
        CyberpsychosisManager.addStrain(player,
                EvveniaServerConfig.get().activationStrain(cyberware.getStrainMultiplier()));

        syncState(player, true, 0, 0, 0);
        // The snapshot goes to every player, so others see the bubble at once rather than on the
        // next 4-tick broadcast.
        syncZoneSnapshot(player.method_51469().method_8503());
        return true;
    }

    /** Deactivates the Evvenia bubble for a player. */
    public static void deactivate(class_3222 player) {
        UUID uuid = player.method_5667();
        // The removed value decides everything that follows. For a player without a zone, only the
        // cyberware entry is cleared and nothing is sent.
        DilationZone zone = activeZones.remove(uuid);
        activeCyberware.remove(uuid);
        if (zone != null) {
            cooldowns.remove(uuid);
            // After deactivation getMaxCooldown reads 0 rather than the default, because an
            // explicit 0 is stored here.
            maxCooldowns.put(uuid, 0);
            DashManager.onDeactivate(player);
            ProjectileDeflectionManager.clearCounter(player);
            player.method_51469()
                    .method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                            ModSounds.EVVENIA_DEACTIVATE, class_3419.field_15248, 1.0f, 1.0f);
            syncState(player, false, 0, 0, 0);
            syncZoneSnapshot(player.method_51469().method_8503());
        }
    }

    /** Forgets all runtime state keyed by a player. */
    public static void clearPlayer(UUID uuid) {
        // Strain and the deflection counter are untouched here; the class_3222 overload also
        // clears the counter and both speed modifiers.
        activeZones.remove(uuid);
        activeCyberware.remove(uuid);
        cooldowns.remove(uuid);
        maxCooldowns.remove(uuid);
        DashManager.clear(uuid);
        WeaponClashManager.clear(uuid);
    }

    /** Removes a player's runtime state and movement-speed modifiers. */
    public static void clearPlayer(class_3222 player) {
        clearPlayer(player.method_5667());
        ProjectileDeflectionManager.clearCounter(player);
        // Modifiers are removed by key, because clear() without a server never touches attributes.
        class_1324 attribute = player.method_5996(class_5134.field_23719);
        if (attribute != null) {
            attribute.method_6200(PLAYER_SLOWDOWN_ID);
            attribute.method_6200(ACCESSORY_SPEED_ID);
        }
    }

    /**
     * Drops all runtime state (zones / cooldowns / dash / clash pairs) WITHOUT adjusting
     * any live attribute modifiers, and resets the tick counter.
     */
    public static void clear() {
        activeZones.clear();
        activeCyberware.clear();
        cooldowns.clear();
        maxCooldowns.clear();
        DashManager.reset();
        WeaponClashManager.clearAll();
        serverTicks = 0;
    }

    /**
     * Drops runtime state and removes online players' movement-speed modifiers.
     */
    public static void clear(MinecraftServer server) {
        // Players are cleared first, while their attributes are still reachable, and then the
        // shared maps are wiped.
        for (class_3222 player : server.method_3760().method_14571()) {
            clearPlayer(player);
        }
        clear();
    }

    /**
     * Server tick event entrypoint. Moves each active zone with its owner and deactivates it
     * when the owner dies or no longer wears the cyberware that started it.
     */
    public static void tick(MinecraftServer server) {
        serverTicks++;
        WeaponClashManager.tick();
        if (serverTicks % 20 == 0) {
            BulletTimeManager.pruneServer(server.method_3738());
        }
        // Recorded before the loop, so the tick on which the last zone ends still triggers one
        // broadcast.
        boolean hadZones = !activeZones.isEmpty();
        // Re-evaluated on every tick. If a second player joins, existing zones switch from
        // dimension-wide to radius-limited through updateCenter.
        boolean singleplayer = server.method_3724()
                && server.method_3760().method_14574() <= 1;
        // deactivate and clearPlayer remove entries during this loop, which the concurrent map's
        // iterator tolerates without throwing.
        for (Map.Entry<UUID, DilationZone> entry : activeZones.entrySet()) {
            UUID uuid = entry.getKey();
            DilationZone zone = entry.getValue();
            class_3222 player = server.method_3760().method_14602(uuid);
            // An offline owner has only its maps cleared, since there is no player to play a sound
            // for or sync. A method_29504 owner goes through deactivate.
            if (player == null || player.method_29504()) {
                if (player != null) deactivate(player);
                else clearPlayer(uuid);
                continue;
            }

            BaseEvveniaItem current = BaseEvveniaItem.getEquipped(player);
            // Reference comparison against the item stored at activation; no item, or any other
            // item, ends the zone.
            if (current == null || current != activeCyberware.get(uuid)) {
                deactivate(player);
                continue;
            }

            zone.updateCenter(
                    player.method_51469().method_27983(),
                    player.method_73189(),
                    singleplayer
            );
            // activeTicks is incremented before the modulo test, so strain first accrues on active
            // tick 4. Example: at active tick 40, strainIncrement receives 2.0 seconds and the
            // item's multiplier.
            zone.tick();

            // Strain accrues every 4 active ticks, scaled by how long the zone has been active.
            if (zone.getActiveTicks() % 4 == 0) {
                float seconds = zone.getActiveTicks() / 20.0f;
                CyberpsychosisManager.addStrain(player, EvveniaServerConfig.get().strainIncrement(
                            seconds, current.getStrainMultiplier()));
                // The client's active-state timer is refreshed only on these accrual ticks.
                syncState(player, true, zone.getActiveTicks(), 0, 0);
            }
        }

        // Dash clashes are resolved after every zone has been updated for this tick.
        DashManager.resolveClashes();

        // Runs for every online player, not only zone owners, so anyone who leaves a bubble gets
        // the slowdown modifier removed.
        for (class_3222 player : server.method_3760().method_14571()) {
            updatePlayerSlowdown(player);
            DashManager.serverTick(player);
        }
        // Zones are broadcast every 4 ticks while any are active, and once more when the last
        // one ends.
        if ((hadZones && activeZones.isEmpty())
                || (!activeZones.isEmpty() && serverTicks % 4 == 0)) {
            syncZoneSnapshot(server);
        }
        // Runs last, so it sees the strain added during this tick.
        CyberpsychosisManager.tick(server);
    }

    /**
     * Slowdown factor for an entity: the client's own value on the client, otherwise the
     * strongest zone at its position, relative to the entity's own zone if it has one.
     */
    public static double entitySlowdown(class_1297 entity) {
        if (entity.method_73183().method_8608()) {
            return Services.PLATFORM.getClientSlowdownFactor(entity);
        }
        DilationZone zone = getAffectingZone(entity.method_73183(), entity.method_73189());
        if (zone == null) return 1.0;
        // Only players can have their own zone here. Example: an owner at 0.05 standing only in
        // their own zone gets relativeSlowdown(0.05) = 1 and moves at full speed.
        DilationZone own = entity instanceof class_1657
                ? activeZones.get(entity.method_5667()) : null;
        return own == null ? zone.getSlowdownFactor() : zone.relativeSlowdown(own.getSlowdownFactor());
    }

    /** Applies the accessory speed bonus and the dilation slowdown to a player's movement speed. */
    private static void updatePlayerSlowdown(class_3222 player) {
        double factor = entitySlowdown(player);
        class_1324 attribute = player.method_5996(class_5134.field_23719);
        if (attribute == null) return;
        double accessoryBonus = 0.0D;
        // The bonus applies only if method_5805 is true, the method_6118(field_6174) item is not a
        // BaseEvveniaItem, and one of the curios, trinkets or accessories mods is loaded.
        if (player.method_5805()
                && !(player.method_6118(class_1304.field_6174).method_7909() instanceof BaseEvveniaItem)
                && (Services.PLATFORM.isModLoaded("curios")
                || Services.PLATFORM.isModLoaded("trinkets")
                || Services.PLATFORM.isModLoaded("accessories"))) {
            class_1799 accessory = BaseEvveniaItem.getEquippedCurioOrTrinket(player);
            if (accessory.method_7909() instanceof BaseEvveniaItem accessoryItem) {
                accessoryBonus = accessoryItem.getSpeedBonus();
            }
        }

        // Both helpers return early for unchanged values, so calling them every tick leaves the
        // modifiers alone until the value moves.
        applyAccessorySpeed(attribute, accessoryBonus);
        applyPlayerSlowdown(attribute, factor);
    }

    /** Stores the accessory's persistent bonus separately from the dilation modifier. */
    static void applyAccessorySpeed(class_1324 attribute, double bonus) {
        class_1322 current = attribute.method_6199(ACCESSORY_SPEED_ID);
        // An equal bonus returns early. A bonus of 0 removes the existing modifier and adds none.
        if (current != null && Double.compare(current.comp_2449(), bonus) == 0) return;
        if (current != null) attribute.method_6200(ACCESSORY_SPEED_ID);
        if (bonus > 0.0D) {
            attribute.method_26835(new class_1322(
                    ACCESSORY_SPEED_ID, bonus, class_1322.class_1323.field_6330));
        }
    }

    /**
     * Swaps the movement modifier to the requested dilation factor, but only when that factor
     * changed, so a stable slowdown does not re-add an identical modifier every tick.
     */
    static void applyPlayerSlowdown(class_1324 attribute, double factor) {
        class_1322 current = attribute.method_6199(PLAYER_SLOWDOWN_ID);
        if (factor < 1.0) {
            // Example: factor 0.05 gives -0.95 under field_6331. A factor of 1 or more removes the
            // modifier instead.
            double amount = factor - 1.0;
            if (current == null || Double.compare(current.comp_2449(), amount) != 0) {
                if (current != null) attribute.method_6200(PLAYER_SLOWDOWN_ID);
                attribute.method_26835(
                        new class_1322(PLAYER_SLOWDOWN_ID, amount, class_1322.class_1323.field_6331)
                );
            }
        } else if (current != null) {
            attribute.method_6200(PLAYER_SLOWDOWN_ID);
        }
    }

    /** Broadcasts the complete active-zone set authoritatively to every connected player. */
    public static void syncZoneSnapshot(MinecraftServer server) {
        syncZoneSnapshot(server, null);
    }

    /**
     * Broadcasts the complete active-zone set to every connected player except {@code excluded}.
     */
    public static void syncZoneSnapshot(
            MinecraftServer server,
            class_3222 excluded) {
        // A null server is a no-op, which covers activate and deactivate when method_8503 returns
        // null.
        if (server == null) return;
        // Each payload carries the full list of zones, including an empty list once the last zone
        // ends.
        List<SyncDilationZonesPayload.Zone> zones = activeZones.values().stream()
                .map(zone -> new SyncDilationZonesPayload.Zone(
                        zone.getOwnerUuid(),
                        zone.getWorldKey().method_29177(),
                        zone.getCenter(),
                        zone.getRadius(),
                        zone.getSlowdownFactor(),
                        zone.isDimensionWide()
                ))
                .toList();
        SyncDilationZonesPayload payload = new SyncDilationZonesPayload(zones);
        for (class_3222 player : server.method_3760().method_14571()) {
            // Reference comparison; with excluded set to null, every player receives the payload.
            if (player != excluded) {
                Services.PLATFORM.sendToPlayer(player, payload);
            }
        }
    }

    /** Synchronizes both active and cooldown state to the client. */
    public static void syncState(class_3222 player,
                                 boolean isActive, int activeTicks, int cooldownTicks, int maxCooldownTicks) {
        // Every caller in this class passes 0 for both cooldown fields.
        Services.PLATFORM.sendToPlayer(player, new SyncEvveniaStatePayload(isActive, activeTicks, cooldownTicks, maxCooldownTicks));
    }
}
