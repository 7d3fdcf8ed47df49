/*
 * Client-side wiring for Forge, split across two event buses. The outer class listens on the mod
 * bus: it runs client setup, creates and registers the key mappings, and registers the spine and
 * bullet model layers and the bullet entity renderer. The nested GameEvents class listens on the
 * game bus every frame and tick. It draws bullet tracers and after-images in the world, turns key
 * presses into packets, screens and input handling, paints HUD overlays, and clears client state
 * around logins. The static key fields are the shared state: registration assigns them, and
 * GameEvents reads them on every tick.
 * It also adds the spine layer to the player renderers (onAddLayers).
 */
package net.evvenia.forge.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.evvenia.api.Services;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.compat.IrisCompatHelper;
import net.evvenia.client.input.DashInput;
import net.evvenia.client.input.GuardInput;
import net.evvenia.client.model.CyberKineticBulletModel;
import net.evvenia.client.model.EvveniaSpineModel;
import net.evvenia.client.render.AfterImageRenderer;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.client.render.CyberKineticBulletRenderer;
import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.client.render.ExternalShaderFallbackRenderer;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.client.ui.CyberwareHudOverlay;
import net.evvenia.client.ui.EvveniaSettingsScreen;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.entity.ModEntities;
import net.evvenia.network.ToggleEvveniaPayload;

@Mod.EventBusSubscriber(modid = "evvenia", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class EvveniaForgeClient {
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(ResourceLocation.fromNamespaceAndPath("evvenia", "evvenia"));

    /**
     * Assigned during key-mapping registration and read by GameEvents each client tick; until
     * registration runs they are null, which the tick handler checks for.
     */
    public static KeyMapping activateKey;
    public static KeyMapping settingsKey;
    public static KeyMapping guardKey;
    public static KeyMapping dashKey;
    /**
     * Stays null when another mod handles wall movement, and DashInput.tick then receives null for
     * it.
     */
    private static KeyMapping slideKey;

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        EvveniaClient.init();
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        activateKey = new KeyMapping(
                "key.evvenia.activate",
                InputConstants.Type.KEYSYM,
                86,
                CATEGORY
        );
        settingsKey = new KeyMapping(
                "key.evvenia.settings",
                InputConstants.Type.KEYSYM,
                79,
                CATEGORY
        );
        guardKey = new KeyMapping(
                "key.evvenia.guard",
                InputConstants.Type.MOUSE,
                3,
                CATEGORY
        );
        dashKey = new KeyMapping(
                "key.evvenia.dash",
                InputConstants.Type.KEYSYM,
                82,
                CATEGORY
        );
        event.register(guardKey);
        event.register(dashKey);
        // The slide key is only offered when no other mod handles wall movement
        if (!DashManager.hasExternalWallMovement()) {
            slideKey = new KeyMapping(
                    "key.evvenia.slide",
                    InputConstants.Type.KEYSYM,
                    67,
                    CATEGORY
            );
            event.register(slideKey);
        }

        event.register(activateKey);
        event.register(settingsKey);
    }

    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(EvveniaSpineModel.LAYER_LOCATION, EvveniaSpineModel::getTexturedModelData);
        event.registerLayerDefinition(CyberKineticBulletModel.LAYER_LOCATION,
                CyberKineticBulletModel::getTexturedModelData);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.CYBER_BULLET, CyberKineticBulletRenderer::new);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each player skin has its own renderer, so the spine layer is added once per skin, and a
        // skin with no renderer is skipped.
        for (String skin : event.getSkins()) {
            LivingEntityRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                // The spine model is baked from the layer definition registered in
                // onRegisterLayerDefinitions, under the same LAYER_LOCATION.
                renderer.m_115326_(new EvveniaSpineFeatureRenderer(renderer, event.getEntityModels().m_171103_(EvveniaSpineModel.LAYER_LOCATION)));
            }
        }
    }

    @Mod.EventBusSubscriber(modid = "evvenia", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class GameEvents {

        /**
         * Created on first use and then reused every frame, so the 2048-byte ByteBufferBuilder is
         * allocated only once for the whole session.
         */
        private static MultiBufferSource.BufferSource combatConsumers;

        @SubscribeEvent
        public static void onRenderCombat(RenderLevelStageEvent event) {
            // This event fires once per render stage each frame; drawing only in AFTER_PARTICLES
            // keeps the effects from being drawn several times per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                return;
            }
            boolean afterImages = AfterImageRenderer.hasSnapshots();
            boolean combat = BulletTracerRenderer.hasTracers();
            // Returns early when neither renderer has anything queued, so frames without effects
            // never create the buffer source.
            if (!afterImages && !combat) return;
            // While IrisCompatHelper reports the shadow pass, the method skips drawing, so tracers
            // and after-images are only drawn in the normal pass.
            if (IrisCompatHelper.isRenderingShadowPass()) return;

            if (combatConsumers == null) {
                combatConsumers = MultiBufferSource.immediateWithBuffers(
                        new java.util.LinkedHashMap<>(), new ByteBufferBuilder(2048));
            }
            // Only the tracer renderer uses combatConsumers; the after-image renderer gets the
            // pose stack, camera, partial tick and frustum.
            try {
                if (combat) {
                    BulletTracerRenderer.render(event.getPoseStack(), combatConsumers,
                            event.getCamera(), event.getPartialTick());
                }
                if (afterImages) {
                    AfterImageRenderer.render(event.getPoseStack(), event.getCamera(),
                            event.getPartialTick(), event.getFrustum());
                }
            } finally {
                // Placed in finally so this call on the shared buffer source still runs when
                // either renderer throws.
                combatConsumers.m_109911_();
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Like server ticks, client ticks fire in START and END; the work runs only once per
            // tick, in END.
            if (event.phase != TickEvent.Phase.END) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc == null) return;
            if (activateKey != null) {
                // Each queued click sends one toggle packet, so several clicks in one tick produce
                // that many toggles; the server flips the state on each one.
                while (activateKey.m_90859_()) {
                    if (mc.f_91074_ != null) {
                        Services.PLATFORM.sendToServer(new ToggleEvveniaPayload());
                    }
                }
            }
            if (settingsKey != null) {
                while (settingsKey.m_90859_()) {
                    // The settings screen opens only with a player in the world and no screen
                    // open; a press that arrives otherwise does nothing.
                    if (mc.f_91074_ != null && mc.f_91080_ == null) {
                        mc.m_91152_(new EvveniaSettingsScreen());
                    }
                }
            }
            // GuardInput and DashInput run every end tick with whatever key objects exist,
            // including a null slideKey, so these methods must accept it.
            GuardInput.tick(mc, guardKey);
            DashInput.tick(mc, dashKey, slideKey);
            EvveniaClient.clientTick(mc);
        }

        @SubscribeEvent
        public static void onRenderGuiPre(RenderGuiEvent.Pre event) {
            // Pre fires before the vanilla HUD is painted, so these world effects sit underneath
            // it.
            ExternalShaderFallbackRenderer.renderWorldEffects(event.getGuiGraphics(), event.getPartialTick());
        }

        @SubscribeEvent
        public static void onRenderGuiPost(RenderGuiEvent.Post event) {
            // Post fires after the vanilla HUD; the overlays are drawn in this order, so each
            // later one paints over the earlier ones and parry feedback ends up on top.
            ExternalShaderFallbackRenderer.renderHudAlerts(event.getGuiGraphics(), event.getPartialTick());
            CutsceneOverlay.render(event.getGuiGraphics(), event.getPartialTick());
            CyberwareHudOverlay.render(event.getGuiGraphics(), event.getPartialTick());
            ParryFeedback.renderHud(event.getGuiGraphics());
        }

        @SubscribeEvent
        public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Resetting both when leaving and when joining keeps state from one server session
            // from carrying into the next.
            EvveniaClient.reset();
        }

        @SubscribeEvent
        public static void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
            EvveniaClient.reset();
        }
    }
}
