/*
 * Declares every play-phase payload type together with its codec, and wires up the receivers for
 * each direction. registerCommon registers the server-to-client and client-to-server types and
 * installs the three server receivers: deflect, dash and toggle. registerClient, called from the
 * client entrypoint, installs one client receiver for each server-to-client type. Every receiver
 * queues its work with execute, so game state is touched on the game thread rather than inside the
 * network callback. A type has to be registered here before payloads of it can be sent or
 * received.
 */
package net.evvenia.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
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

/**
 * Đăng ký payload types và routing S2C/C2S cho Fabric Networking API.
 */
public class FabricNetworkHandler {

    /** Đăng ký PayloadTypeRegistry (C2S + S2C) và các server receivers. */
    public static void registerCommon() {
        // S2C payloads — Server gửi xuống Client
        PayloadTypeRegistry.playS2C().register(SyncServerConfigPayload.ID, SyncServerConfigPayload.CODEC);
        // Parry and clash results both end up in ParryFeedback on the client, through show and
        // showClash respectively.
        PayloadTypeRegistry.playS2C().register(ParryResultPayload.ID, ParryResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(WeaponClashPayload.ID, WeaponClashPayload.CODEC);

        // The receiver never reads the deflect request's payload; only the sending player reaches
        // ProjectileDeflectionManager.
        PayloadTypeRegistry.playC2S().register(DeflectProjectilePayload.ID, DeflectProjectilePayload.CODEC);
        // Deflection and gun-motion syncs are each forwarded whole to a EvveniaClient handler.
        PayloadTypeRegistry.playS2C().register(SyncProjectileDeflectionPayload.ID, SyncProjectileDeflectionPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncGunMotionPayload.ID, SyncGunMotionPayload.CODEC);

        // The player is looked up inside the queued task and then handed to handleRequest.
        ServerPlayNetworking.registerGlobalReceiver(DeflectProjectilePayload.ID,
            (payload, context) -> context.server().execute(() ->
                ProjectileDeflectionManager.handleRequest(context.player()))
        );

        // C2S payloads — Client gửi lên Server
        PayloadTypeRegistry.playC2S().register(ToggleEvveniaPayload.ID, ToggleEvveniaPayload.CODEC);

        // Server → Client: đồng bộ trạng thái
        PayloadTypeRegistry.playS2C().register(SyncEvveniaStatePayload.ID, SyncEvveniaStatePayload.CODEC);
        // Psychosis and zone syncs each follow the same route, ending in one EvveniaClient
        // handler apiece.
        PayloadTypeRegistry.playS2C().register(SyncCyberpsychosisPayload.ID, SyncCyberpsychosisPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncDilationZonesPayload.ID, SyncDilationZonesPayload.CODEC);

        // Cyber Kinetic Dash
        PayloadTypeRegistry.playC2S().register(DashRequestPayload.ID, DashRequestPayload.CODEC);
        // Dash uses a pair of payloads: a client-to-server request and this server-to-client
        // feedback type, which registerClient handles.
        PayloadTypeRegistry.playS2C().register(DashFeedbackPayload.ID, DashFeedbackPayload.CODEC);

        // forward, sideways and mode come straight from the client payload and are passed
        // unchanged to DashManager.tryDash.
        ServerPlayNetworking.registerGlobalReceiver(DashRequestPayload.ID,
            (payload, context) -> context.server().execute(() ->
                DashManager.tryDash(context.player(), payload.forward(), payload.sideways(), payload.mode())));

        // Server nhận yêu cầu bật/tắt từ Client
        ServerPlayNetworking.registerGlobalReceiver(ToggleEvveniaPayload.ID, (payload, context) -> {
            // The player is captured in the network callback and used inside the queued task.
            class_3222 player = context.player();
            context.server().execute(() -> {
                // The server decides the direction of the toggle from the active flag keyed by
                // method_5667, so the packet carries no desired state. Two presses therefore
                // activate and then deactivate.
                if (EvveniaManager.isActive(player.method_5667())) {
                    EvveniaManager.deactivate(player);
                } else {
                    EvveniaManager.activate(player);
                }
            });
        });
    }

    /** Gọi trong onInitializeClient() — đăng ký client receivers. */
    public static void registerClient() {
        // Server-authoritative config snapshot — apply vào EvveniaServerConfig on client.
        ClientPlayNetworking.registerGlobalReceiver(SyncServerConfigPayload.ID, (payload, context) ->
            context.client().execute(() -> EvveniaServerConfig.applySnapshot(payload.json()))
        );

        // Parry result → client-side feedback.
        ClientPlayNetworking.registerGlobalReceiver(ParryResultPayload.ID, (payload, context) ->
            context.client().execute(() -> ParryFeedback.show(payload))
        );

        // Weapon clash → client-side feedback.
        ClientPlayNetworking.registerGlobalReceiver(WeaponClashPayload.ID, (payload, context) ->
            context.client().execute(() -> ParryFeedback.showClash(payload))
        );

        // Both handlers receive the full payload; no fields are unpacked here.
        ClientPlayNetworking.registerGlobalReceiver(SyncProjectileDeflectionPayload.ID, (payload, context) ->
            context.client().execute(() -> EvveniaClient.handleProjectileDeflection(payload))
        );

        ClientPlayNetworking.registerGlobalReceiver(SyncGunMotionPayload.ID, (payload, context) ->
            context.client().execute(() -> EvveniaClient.handleGunMotion(payload))
        );

        // Client nhận đồng bộ trạng thái Evvenia trên luồng chính
        ClientPlayNetworking.registerGlobalReceiver(SyncEvveniaStatePayload.ID, (payload, context) -> {
            // The state sync is applied on the client thread, the same way as the other receivers.
            context.client().execute(() -> {
                EvveniaClient.handleStateSync(payload);
            });
        });

        // Client nhận đồng bộ Cyberpsychosis trên luồng chính
        ClientPlayNetworking.registerGlobalReceiver(SyncCyberpsychosisPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                EvveniaClient.handlePsychosisSync(payload);
            });
        });

        // Client nhận đồng bộ Dilation Zones trên luồng chính
        ClientPlayNetworking.registerGlobalReceiver(SyncDilationZonesPayload.ID, (payload, context) -> {
            // Zone syncs go to handleZoneSync with the payload intact.
            context.client().execute(() -> EvveniaClient.handleZoneSync(payload));
        });

        // Receives the feedback half of the dash exchange started by DashRequestPayload.
        ClientPlayNetworking.registerGlobalReceiver(DashFeedbackPayload.ID, (payload, context) ->
            context.client().execute(() -> EvveniaClient.handleDashFeedback(payload))
        );
    }
}
