/*
 * Fabric entry point for the mod. It logs, runs the shared init, and fills the vanilla item,
 * effect, sound and entity registries by passing each content class a lambda that registers into
 * the matching registry. It then registers item groups and common networking. Finally it forwards
 * server end-of-tick, server stop, player join, disconnect and respawn events to the engine
 * classes.
 */
package net.evvenia.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2378;
import net.minecraft.class_7923;
import net.evvenia.EvveniaMod;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.EvveniaServerEvents;
import net.evvenia.entity.ModEntities;
import net.evvenia.fabric.command.EvveniaCommands;
import net.evvenia.fabric.item.ModItemGroups;
import net.evvenia.fabric.network.FabricNetworkHandler;
import net.evvenia.item.ModEffects;
import net.evvenia.item.ModItems;
import net.evvenia.sound.ModSounds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvveniaFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("evvenia");

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing SandevisCraft (Fabric)...");
        EvveniaMod.init();

        // Register content
        ModItems.registerItems((id, item) -> class_2378.method_10230(class_7923.field_41178, id, item));
        ModEffects.register((id, effect) -> class_2378.method_10230(class_7923.field_41174, id, effect));
        ModSounds.registerSounds((id, sound) -> class_2378.method_10230(class_7923.field_41172, id, sound));
        ModEntities.registerEntities((id, entity) -> class_2378.method_10230(class_7923.field_41177, id, entity));
        ModItemGroups.registerItemGroups();

        // Register networking
        FabricNetworkHandler.registerCommon();

        // Register commands
        CommandRegistrationCallback.EVENT.register(EvveniaCommands::register);

        // Server tick — drives Evvenia logic
        ServerTickEvents.END_SERVER_TICK.register(EvveniaManager::tick);

        // Server lifecycle hooks
        ServerLifecycleEvents.SERVER_STOPPED.register(EvveniaServerEvents::stopped);
        // Both connection hooks pass on only the player taken from the network handler.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                EvveniaServerEvents.joined(handler.method_32311()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                EvveniaServerEvents.left(handler.method_32311()));

        // Respawn hook
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                EvveniaServerEvents.respawned(newPlayer));
    }
}
