/*
 * Bootstraps the mod on NeoForge. It runs the shared initialisation, hooks registry and payload
 * setup onto the mod event bus, and starts client-only setup when running on a client dist. It
 * then forwards server tick, shutdown and player join, leave and respawn events from the game bus
 * into the platform-neutral engine classes, and registers the commands when the server asks. Every
 * listener is attached in the constructor, so none of them can fire before it has run.
 */
package net.evvenia.neoforge;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.evvenia.EvveniaMod;
import net.evvenia.command.EvveniaCommands;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.EvveniaServerEvents;
import net.evvenia.engine.dash.ParCoolEvents;
import net.evvenia.neoforge.client.EvveniaNeoForgeClient;
import net.evvenia.neoforge.network.NeoForgeNetworkHandler;
import net.evvenia.neoforge.registry.ModNeoForgeRegistries;

@Mod("evvenia")
public class EvveniaNeoForge {

    public EvveniaNeoForge(IEventBus modEventBus) {
        // Shared initialisation comes before any listener or integration is attached.
        EvveniaMod.init();
        
        // ParCool integration is only wired up when that mod is present
        if (ModList.get().isLoaded("parcool")) {
            // ParCoolEvents receives the base event type and the game bus's addListener, so it can
            // attach its own handlers without this class naming them.
            ParCoolEvents.<Event>register(Event.class, NeoForge.EVENT_BUS::addListener);
        }

        // Registry and payload registration belong to the mod bus, while gameplay events below go
        // to the global NeoForge bus.
        modEventBus.addListener(ModNeoForgeRegistries::onRegister);
        modEventBus.addListener(NeoForgeNetworkHandler::registerPayloads);

        if (FMLEnvironment.getDist().isClient()) {
            // The client-only class is reached only through the nested ClientInit, which the JVM
            // loads on its first call, so a dedicated server never resolves client classes.
            ClientInit.init(modEventBus);
        }

        NeoForge.EVENT_BUS.addListener(EvveniaNeoForge::onServerTick);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForge::onServerStopped);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForge::onPlayerRespawn);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForge::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForge::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> EvveniaCommands.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection()));
    }

    /**
     * Post fires after the server has processed each tick, so the manager advances once per server
     * tick, after the game's own tick work.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        EvveniaManager.tick(event.getServer());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        EvveniaServerEvents.stopped(event.getServer());
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players are forwarded, and any other entity is ignored; the logout and
        // respawn handlers below follow the same rule.
        if (event.getEntity() instanceof ServerPlayer player) {
            EvveniaServerEvents.joined(player);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EvveniaServerEvents.left(player);
        }
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            EvveniaServerEvents.respawned(player);
        }
    }

    private static class ClientInit {
        static void init(IEventBus modEventBus) {
            EvveniaNeoForgeClient.init(modEventBus);
        }
    }
}
