/*
 * Connects the platform-independent Evvenia logic to Forge when the mod is constructed. The
 * constructor first runs the shared EvveniaMod.init(). It then registers content on the mod
 * event bus, sets up the network channel and the ParCool compatibility hooks, and finally adds
 * game-bus listeners. Those listeners forward server ticks, server shutdown and player join, leave
 * and respawn to EvveniaManager and EvveniaServerEvents, and register the commands. Every handler
 * is static, so all state lives in the classes they call into.
 */
package net.evvenia.forge;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.evvenia.EvveniaMod;
import net.evvenia.command.EvveniaCommands;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.EvveniaServerEvents;
import net.evvenia.forge.network.ForgeNetworkHandler;
import net.evvenia.forge.registry.ModForgeRegistries;

@Mod("evvenia")
public class EvveniaForge {

    public EvveniaForge() {
        EvveniaMod.init();

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Content registries belong on the mod bus, not on MinecraftForge.EVENT_BUS, which only
        // carries the gameplay listeners added below.
        ModForgeRegistries.register(modBus);

        ForgeNetworkHandler.register();
        ParCoolCompat.register();

        MinecraftForge.EVENT_BUS.addListener(EvveniaForge::onServerTick);
        MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> EvveniaServerEvents.stopped(event.getServer()));
        MinecraftForge.EVENT_BUS.addListener(EvveniaForge::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(EvveniaForge::onPlayerLoggedOut);
        MinecraftForge.EVENT_BUS.addListener(EvveniaForge::onPlayerRespawn);
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> EvveniaCommands.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection()));
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Each tick event fires once in START and once in END; filtering on END makes the manager
        // tick exactly once per server tick.
        if (event.phase == TickEvent.Phase.END) {
            EvveniaManager.tick(event.getServer());
        }
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // These events carry a general player entity, so only server-side players are forwarded
        // and any other instance is ignored.
        if (event.getEntity() instanceof ServerPlayer sp) {
            EvveniaServerEvents.joined(sp);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            EvveniaServerEvents.left(sp);
        }
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            EvveniaServerEvents.respawned(sp);
        }
    }
}
