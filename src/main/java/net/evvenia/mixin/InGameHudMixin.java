/*
 * Draws the mod's layers around class_329.method_1753. The world fallback effects run at the head,
 * before the original HUD draws. At the tail come the HUD alerts, the cutscene overlay, the
 * cyberware overlay and the parry feedback, in that order, so each later layer draws over the
 * earlier ones.
 */
package net.evvenia.mixin;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;
import net.evvenia.client.render.ExternalShaderFallbackRenderer;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.client.ui.CyberwareHudOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {
    @Inject(method = "method_1753", at = @At("HEAD"))
    private void evvenia$renderWorldFallbackVfx(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Both hooks call method_60637 with the same false argument, so the world effects and the
        // overlays use the same tickDelta.
        float tickDelta = tickCounter.method_60637(false);
        ExternalShaderFallbackRenderer.renderWorldEffects(context, tickDelta);
    }

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void evvenia$renderCyberwareHud(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        float tickDelta = tickCounter.method_60637(false);
        ExternalShaderFallbackRenderer.renderHudAlerts(context, tickDelta);
        CutsceneOverlay.render(context, tickDelta);
        CyberwareHudOverlay.render(context, tickDelta);
        ParryFeedback.renderHud(context);
    }
}
