/*
 * Keeps per-player Evvenia and cyberpsychosis state in step with server lifecycle events.
 * Joining pushes the server config snapshot, then the player's zone, cooldown and strain state.
 * Leaving and respawning clear the player from the shared static managers before the zone snapshot
 * is rebroadcast. Shutdown wipes all three managers.
 */
package net.evvenia.engine;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.network.SyncServerConfigPayload;

/** Server lifecycle bookkeeping: join, leave, respawn and shutdown. */
public final class EvveniaServerEvents {
    private EvveniaServerEvents() {}

    public static void joined(class_3222 player) {
        Services.PLATFORM.sendToPlayer(player, new SyncServerConfigPayload(EvveniaServerConfig.snapshot()));
        DilationZone zone = EvveniaManager.getZone(player.method_5667());
        // A player with no active zone is reported as inactive with zero active ticks. Cooldown
        // and max cooldown are still read from the manager.
        EvveniaManager.syncState(player, zone != null, zone == null ? 0 : zone.getActiveTicks(),
                EvveniaManager.getCooldown(player.method_5667()), EvveniaManager.getMaxCooldown(player.method_5667()));
        CyberpsychosisManager.sync(player);
        EvveniaManager.syncZoneSnapshot(player.method_51469().method_8503());
    }

    public static void left(class_3222 player) {
        EvveniaManager.clearPlayer(player);
        EvveniaManager.syncZoneSnapshot(player.method_51469().method_8503(), player);
    }

    public static void respawned(class_3222 player) {
        EvveniaManager.clearPlayer(player);
        // After clearing, the client is told it is inactive, with zero ticks, zero cooldown and
        // zero max cooldown, so a respawned player starts fresh.
        EvveniaManager.syncState(player, false, 0, 0, 0);
        EvveniaManager.syncZoneSnapshot(player.method_51469().method_8503());
        // Strain is reset on respawn.
        CyberpsychosisManager.resetStrain(player.method_5667());
        CyberpsychosisManager.sync(player);
    }

    public static void stopped(MinecraftServer server) {
        // Clears all static manager state so nothing carries over to another server started later
        // in the same process.
        EvveniaManager.clear(server);
        CyberpsychosisManager.clear();
        BulletTimeManager.clearServer();
    }
}
