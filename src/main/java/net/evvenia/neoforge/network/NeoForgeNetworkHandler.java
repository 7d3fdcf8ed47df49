/*
 * Declares every custom packet the mod exchanges, each with its id, codec, direction and handler,
 * under one versioned registrar. Server-to-client packets pass their decoded payload to client
 * feedback or sync handlers. Client-to-server packets act on the sending player through the engine
 * managers. Every handler defers its work with enqueueWork, so it runs on the main game thread
 * rather than on the network thread that receives the packet.
 */
package net.evvenia.neoforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.network.DashFeedbackPayload;
import net.evvenia.network.DashRequestPayload;
import net.evvenia.network.DeflectProjectilePayload;
import net.evvenia.network.ParryResultPayload;
import net.evvenia.network.SyncCyberpsychosisPayload;
import net.evvenia.network.SyncDilationZonesPayload;
import net.evvenia.network.SyncGunMotionPayload;
import net.evvenia.network.SyncProjectileDeflectionPayload;
import net.evvenia.network.SyncEvveniaStatePayload;
import net.evvenia.network.SyncServerConfigPayload;
import net.evvenia.network.ToggleEvveniaPayload;
import net.evvenia.network.WeaponClashPayload;

public class NeoForgeNetworkHandler {
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // NeoForge compares this version string between client and server when they negotiate the
        // channel, so it ties together the formats of all payloads registered here.
        PayloadRegistrar registrar = event.registrar("evvenia").versioned("1.3.0");

        registrar.playToClient(SyncServerConfigPayload.ID, SyncServerConfigPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaServerConfig.applySnapshot(payload.json())));

        registrar.playToClient(ParryResultPayload.ID, ParryResultPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ParryFeedback.show(payload)));

        registrar.playToClient(WeaponClashPayload.ID, WeaponClashPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ParryFeedback.showClash(payload)));

        // playToServer handlers run on the server, where the context player is a ServerPlayer, and
        // the casts in this and the later server-bound handlers rely on that.
        registrar.playToServer(DeflectProjectilePayload.ID, DeflectProjectilePayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ProjectileDeflectionManager.handleRequest((ServerPlayer) context.player())));

        registrar.playToClient(SyncProjectileDeflectionPayload.ID, SyncProjectileDeflectionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handleProjectileDeflection(payload)));

        registrar.playToClient(SyncGunMotionPayload.ID, SyncGunMotionPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handleGunMotion(payload)));

        registrar.playToServer(ToggleEvveniaPayload.ID, ToggleEvveniaPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    if (EvveniaManager.isActive(player.getUUID())) {
                        EvveniaManager.deactivate(player);
                    } else {
                        EvveniaManager.activate(player);
                    }
                }));

        registrar.playToClient(SyncEvveniaStatePayload.ID, SyncEvveniaStatePayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handleStateSync(payload)));

        registrar.playToClient(SyncCyberpsychosisPayload.ID, SyncCyberpsychosisPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handlePsychosisSync(payload)));

        registrar.playToClient(SyncDilationZonesPayload.ID, SyncDilationZonesPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handleZoneSync(payload)));

        registrar.playToServer(DashRequestPayload.ID, DashRequestPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    ServerPlayer player = (ServerPlayer) context.player();
                    // The direction components and mode come straight from the client packet and
                    // reach tryDash unchanged, together with the sending player.
                    DashManager.tryDash(player, payload.forward(), payload.sideways(), payload.mode());
                }));

        registrar.playToClient(DashFeedbackPayload.ID, DashFeedbackPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> EvveniaClient.handleDashFeedback(payload)));
    }
}
