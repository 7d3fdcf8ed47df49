/*
 * Client-side NeoForge glue. It creates and registers the key mappings, model layers and bullet
 * renderer, and adds a spine layer to every player renderer. On each client tick it turns key
 * presses into server toggles, the settings screen, and guard and dash input, then runs the shared
 * client tick. The key fields are filled during key-mapping registration and read by the tick
 * handler, which tolerates the activate and settings keys still being null. Client state is reset
 * whenever the player connects or disconnects, so nothing carries across sessions.
 */
package net.evvenia.neoforge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.evvenia.api.Services;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.input.DashInput;
import net.evvenia.client.input.GuardInput;
import net.evvenia.client.model.CyberKineticBulletModel;
import net.evvenia.client.model.EvveniaSpineModel;
import net.evvenia.client.render.CyberKineticBulletRenderer;
import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.client.ui.EvveniaSettingsScreen;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.entity.ModEntities;
import net.evvenia.network.ToggleEvveniaPayload;

public class EvveniaNeoForgeClient {
    public static final KeyMapping.Category EVVENIA_CATEGORY = 
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("evvenia", "evvenia"));

    /**
     * Null until onRegisterKeyMappings runs, which is why the tick handler null-checks the
     * activate and settings keys.
     */
    public static KeyMapping activateKey;
    public static KeyMapping settingsKey;
    public static KeyMapping guardKey;
    public static KeyMapping dashKey;
    /**
     * Stays null when another mod supplies wall movement, and DashInput.tick is then passed null
     * for it.
     */
    private static KeyMapping slideKey;

    public static void init(IEventBus modEventBus) {
        EvveniaClient.init();

        modEventBus.addListener(EvveniaNeoForgeClient::onRegisterKeyMappings);
        modEventBus.addListener(EvveniaNeoForgeClient::onRegisterLayerDefinitions);
        modEventBus.addListener(EvveniaNeoForgeClient::onRegisterRenderers);
        modEventBus.addListener(EvveniaNeoForgeClient::onAddLayers);
        
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForgeClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForgeClient::onClientLoggingOut);
        NeoForge.EVENT_BUS.addListener(EvveniaNeoForgeClient::onClientLoggingIn);
    }

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The mappings are created here rather than in field initialisers, so they exist only once
        // NeoForge asks for them.
        activateKey = new KeyMapping("key.evvenia.activate", InputConstants.Type.KEYSYM, InputConstants.KEY_V, EVVENIA_CATEGORY);
        settingsKey = new KeyMapping("key.evvenia.settings", InputConstants.Type.KEYSYM, InputConstants.KEY_O, EVVENIA_CATEGORY);
        guardKey = new KeyMapping("key.evvenia.guard", InputConstants.Type.MOUSE, 3, EVVENIA_CATEGORY);
        dashKey = new KeyMapping("key.evvenia.dash", InputConstants.Type.KEYSYM, InputConstants.KEY_R, EVVENIA_CATEGORY);

        event.register(guardKey);
        event.register(dashKey);
        
        // The slide key is only offered when no other mod handles wall movement
        if (!DashManager.hasExternalWallMovement()) {
            slideKey = new KeyMapping("key.evvenia.slide", InputConstants.Type.KEYSYM, InputConstants.KEY_C, EVVENIA_CATEGORY);
            event.register(slideKey);
        }
        event.register(activateKey);
        event.register(settingsKey);
    }

    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(EvveniaSpineModel.LAYER_LOCATION, EvveniaSpineModel::getTexturedModelData);
        event.registerLayerDefinition(CyberKineticBulletModel.LAYER_LOCATION, CyberKineticBulletModel::getTexturedModelData);
    }

    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.CYBER_BULLET, CyberKineticBulletRenderer::new);
    }

    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each player model type has its own renderer, so the spine layer is added once per type,
        // and a type with no renderer is skipped.
        for (PlayerModelType skin : event.getSkins()) {
            AvatarRenderer renderer = event.getPlayerRenderer(skin);
            if (renderer != null) {
                // The spine model is baked from the layer definition registered in
                // onRegisterLayerDefinitions, under the same LAYER_LOCATION.
                renderer.addLayer(new EvveniaSpineFeatureRenderer((RenderLayerParent) renderer, event.getEntityModels().bakeLayer(EvveniaSpineModel.LAYER_LOCATION)));
            }
        }
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // Returns early, doing nothing, if there is no client instance.
        if (client == null) return;

        if (activateKey != null) {
            // The loop drains consumeClick so every press queued since the last tick sends its own
            // toggle. Presses made while no player is loaded are still consumed and simply
            // dropped.
            while (activateKey.consumeClick()) {
                if (client.player != null) {
                    Services.PLATFORM.sendToServer(new ToggleEvveniaPayload());
                }
            }
        }

        if (settingsKey != null) {
            while (settingsKey.consumeClick()) {
                // The screen opens only in game with no other screen showing. Extra presses are
                // drained anyway, so they cannot open it on a later tick.
                if (client.player != null && client.screen == null) {
                    client.setScreen(new EvveniaSettingsScreen());
                }
            }
        }

        // Guard and dash input are handled before the shared client tick, so that tick runs after
        // both have processed this tick's keys.
        GuardInput.tick(client, guardKey);
        DashInput.tick(client, dashKey, slideKey);
        
        EvveniaClient.clientTick(client);
    }

    public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resetting on both logout and login clears state from one session before the next one
        // starts.
        EvveniaClient.reset();
    }

    public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        EvveniaClient.reset();
    }
}
