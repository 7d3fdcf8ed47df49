/*
 * Sets up the mod's client side in a fixed order. It starts the client core and registers the
 * payload receivers, the two model layers, the bullet renderer and the spine layer on the player
 * renderers. It then hooks connection events
 * to clear client state and registers keybinds last. Because keybinds come last, the tick handler
 * they install, which calls back into EvveniaClient, can only fire after
 * EvveniaClient.init has already run.
 */
package net.evvenia.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.minecraft.class_1007;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.model.CyberKineticBulletModel;
import net.evvenia.client.model.EvveniaSpineModel;
import net.evvenia.client.render.CyberKineticBulletRenderer;
import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.entity.ModEntities;
import net.evvenia.fabric.network.FabricNetworkHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evvenia Fabric Client Entrypoint.
 * Handles client-side network receivers and triggers VFX initialization.
 */
public class EvveniaFabricClient implements ClientModInitializer {

    /**
     * Public logger under the "evvenia-client" name; here it only prints the startup banner.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("evvenia-client");

    /**
     * Runs once at client startup. Each numbered step depends on what comes before it only through
     * EvveniaClient, which must be initialised before receivers or ticks reach it.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Evvenia Client (VFX, Ghost Mesh, GLSL Shaders)...");

        // 1. Initialize client engine core
        EvveniaClient.init();

        // 2. Setup Client payload receivers
        FabricNetworkHandler.registerClient();

        // 3. Register 3D Model layers
        EntityModelLayerRegistry.registerModelLayer(EvveniaSpineModel.LAYER_LOCATION, EvveniaSpineModel::getTexturedModelData);
        // Each layer location is paired with a supplier of its model data, so the data is built on
        // demand rather than here.
        EntityModelLayerRegistry.registerModelLayer(CyberKineticBulletModel.LAYER_LOCATION, CyberKineticBulletModel::getTexturedModelData);

        // 4. Register Entity Renderers
        EntityRendererRegistry.register(ModEntities.CYBER_BULLET, CyberKineticBulletRenderer::new);
        // The spine layer goes on each player renderer, baked from the layer registered above.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 player) {
                helper.register(new EvveniaSpineFeatureRenderer(player, context.method_32167(EvveniaSpineModel.LAYER_LOCATION)));
            }
        });

        // 5. Reset client state on disconnect and join
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> EvveniaClient.reset());
        // Resetting both on join and on disconnect means each session starts from the reset state,
        // whether or not the previous one ended through the disconnect hook.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> EvveniaClient.reset());

        // 6. Register Keybinds
        EvveniaKeybinds.register();
    }
}
