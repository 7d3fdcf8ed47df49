/*
 * Defines the mod's single Forge SimpleChannel and registers every payload type with its write,
 * read and handler functions, along with the direction it may travel. Serverbound handlers read
 * the sending player from the context and call the server managers for toggling, deflection and
 * dashes. Clientbound handlers pass the payload on through ClientHandlers to client classes. Every
 * handler defers its work with enqueueWork, so it runs on the main thread rather than the network
 * thread, and marks the packet handled. The send helpers give the rest of the mod three targets:
 * the server, one player, or everyone tracking a player along with that player.
 */
package net.evvenia.forge.network;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.network.DashFeedbackPayload;
import net.evvenia.network.DashRequestPayload;
import net.evvenia.network.DeflectProjectilePayload;
import net.evvenia.network.ModPayload;
import net.evvenia.network.ParryResultPayload;
import net.evvenia.network.SyncCyberpsychosisPayload;
import net.evvenia.network.SyncDilationZonesPayload;
import net.evvenia.network.SyncGunMotionPayload;
import net.evvenia.network.SyncProjectileDeflectionPayload;
import net.evvenia.network.SyncEvveniaStatePayload;
import net.evvenia.network.SyncServerConfigPayload;
import net.evvenia.network.ToggleEvveniaPayload;
import net.evvenia.network.WeaponClashPayload;

public class ForgeNetworkHandler {

    /**
     * Both acceptance predicates require this exact string, so a client and server with different
     * values cannot share the channel; any change to ids or payload formats has to come with a new
     * value on both sides.
     */
    private static final String PROTOCOL_VERSION = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        ResourceLocation.fromNamespaceAndPath("evvenia", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Each registerMessage call takes the next value, so a payload's id comes from where its call
     * sits in register(); inserting or reordering calls renumbers every later payload.
     */
    private static int packetId = 0;

    /**
     * Must run exactly once on both client and server, before any packet is sent, because the ids
     * it hands out exist only in this run.
     */
    public static void register() {
        CHANNEL.registerMessage(packetId++, SyncServerConfigPayload.class,
            (msg, buf) -> msg.write(buf),
            SyncServerConfigPayload::read,
            (msg, ctxSupplier) -> {
                NetworkEvent.Context ctx = ctxSupplier.get();
                // The config snapshot is applied from the payload's JSON on the main thread, not
                // while the packet is still being decoded.
                ctx.enqueueWork(() -> EvveniaServerConfig.applySnapshot(msg.json()));
                ctx.setPacketHandled(true);
            },
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(packetId++, ToggleEvveniaPayload.class, (msg, buf) -> msg.write(buf), ToggleEvveniaPayload::read, ForgeNetworkHandler::handleToggle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, SyncEvveniaStatePayload.class, (msg, buf) -> msg.write(buf), SyncEvveniaStatePayload::read, ForgeNetworkHandler::handleStateSync, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SyncCyberpsychosisPayload.class, (msg, buf) -> msg.write(buf), SyncCyberpsychosisPayload::read, ForgeNetworkHandler::handlePsychosisSync, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SyncDilationZonesPayload.class, (msg, buf) -> msg.write(buf), SyncDilationZonesPayload::read, ForgeNetworkHandler::handleZonesSync, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, DeflectProjectilePayload.class, (msg, buf) -> msg.write(buf), DeflectProjectilePayload::read, ForgeNetworkHandler::handleDeflect, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, ParryResultPayload.class, (msg, buf) -> msg.write(buf), ParryResultPayload::read, ForgeNetworkHandler::handleParryResult, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, WeaponClashPayload.class, (msg, buf) -> msg.write(buf), WeaponClashPayload::read, ForgeNetworkHandler::handleWeaponClash, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SyncProjectileDeflectionPayload.class, (msg, buf) -> msg.write(buf), SyncProjectileDeflectionPayload::read, ForgeNetworkHandler::handleSyncDeflection, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, DashRequestPayload.class, (msg, buf) -> msg.write(buf), DashRequestPayload::read, ForgeNetworkHandler::handleDashRequest, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(packetId++, DashFeedbackPayload.class, (msg, buf) -> msg.write(buf), DashFeedbackPayload::read, ForgeNetworkHandler::handleDashFeedback, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, SyncGunMotionPayload.class,
                (msg, buf) -> msg.write(buf),
                SyncGunMotionPayload::read,
                (msg, ctxSupplier) -> {
                    NetworkEvent.Context ctx = ctxSupplier.get();
                    ctx.enqueueWork(() -> ClientHandlers.handleGunMotion(msg));
                    ctx.setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private static void handleDeflect(DeflectProjectilePayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The sender is read inside the queued task, and if the context has no player nothing
            // happens.
            ServerPlayer sp = ctx.getSender();
            if (sp != null) ProjectileDeflectionManager.handleRequest(sp);
        });
        ctx.setPacketHandled(true);
    }

    private static void handleParryResult(ParryResultPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleParryResult(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleWeaponClash(WeaponClashPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleWeaponClash(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleSyncDeflection(SyncProjectileDeflectionPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleSyncDeflection(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleDashRequest(DashRequestPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp != null) {
                // The forward, sideways and mode values from the client go to DashManager.tryDash
                // unchanged, so any checks on them happen there.
                DashManager.tryDash(sp, msg.forward(), msg.sideways(), msg.mode());
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void handleDashFeedback(DashFeedbackPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleDashFeedback(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleToggle(ToggleEvveniaPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp != null) {
                // The client sends no desired state, only a request to flip it: the server checks
                // whether the sender is currently active and does the opposite, so two quick
                // presses end in the starting state.
                if (EvveniaManager.isActive(sp.m_20148_())) {
                    EvveniaManager.deactivate(sp);
                } else {
                    EvveniaManager.activate(sp);
                }
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void handleStateSync(SyncEvveniaStatePayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleStateSync(msg));
        ctx.setPacketHandled(true);
    }

    private static void handlePsychosisSync(SyncCyberpsychosisPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handlePsychosisSync(msg));
        ctx.setPacketHandled(true);
    }

    private static void handleZonesSync(SyncDilationZonesPayload msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientHandlers.handleZonesSync(msg));
        ctx.setPacketHandled(true);
    }

    public static void sendToServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        // Targets only the given player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static Packet<?> toClientboundPacket(ModPayload payload) {
        // Wraps a payload as a vanilla clientbound packet for code that needs a Packet object
        // instead of sending through the channel.
        return CHANNEL.toVanillaPacket(payload, NetworkDirection.PLAY_TO_CLIENT);
    }

    public static void sendToTracking(ServerPlayer player, Object msg) {
        // Reaches every player tracking the given player, plus that player, so the player's own
        // client gets the same update as nearby observers.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), msg);
    }

    /**
     * Client-side packet handlers, kept in a nested class.
     */
    private static class ClientHandlers {

        static void handleStateSync(SyncEvveniaStatePayload msg) {
            EvveniaClient.handleStateSync(msg);
        }

        static void handlePsychosisSync(SyncCyberpsychosisPayload msg) {
            EvveniaClient.handlePsychosisSync(msg);
        }

        static void handleZonesSync(SyncDilationZonesPayload msg) {
            EvveniaClient.handleZoneSync(msg);
        }

        static void handleParryResult(ParryResultPayload msg) {
            // Parry results and weapon clashes go to ParryFeedback; all other clientbound payloads
            // go to EvveniaClient.
            ParryFeedback.show(msg);
        }

        static void handleSyncDeflection(SyncProjectileDeflectionPayload msg) {
            EvveniaClient.handleProjectileDeflection(msg);
        }

        static void handleGunMotion(SyncGunMotionPayload msg) {
            EvveniaClient.handleGunMotion(msg);
        }

        static void handleDashFeedback(DashFeedbackPayload msg) {
            EvveniaClient.handleDashFeedback(msg);
        }

        static void handleWeaponClash(WeaponClashPayload msg) {
            ParryFeedback.showClash(msg);
        }
    }
}
