package net.evvenia.fabric.mixin;

import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;
import net.minecraft.class_9779;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.shader.EvveniaShaderManager;
import net.evvenia.client.ui.EvveniaSettingsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Shadow
    private class_279 field_4024; // postProcessor

    @Shadow
    protected abstract void method_3168(class_2960 identifier); // loadPostProcessor

    @Shadow
    public abstract void method_3207();

    @Inject(method = "render", at = @At("HEAD"))
    private void evvenia$handlePostProcessing(class_9779 renderTickCounter, boolean tick, CallbackInfo ci) {
        boolean shouldBeActive = EvveniaShaderManager.isEnabled();

        // 1. Handle Fallback Overlay mode
        if (EvveniaShaderManager.isFallbackActive()) {
            // The effect is removed only if the current processor's name contains evvenia, so
            // other post effects are left alone.
            if (evvenia$isOwnProcessor()) {
                this.method_3207();
            }
            if (shouldBeActive) {
                EvveniaShaderManager.updateState(renderTickCounter.method_60637(false));
            }
            // Fallback mode never touches the post processor path below.
            return;
        }

        // 2. Handle Post Processor mode
        if (shouldBeActive) {
            // Try to load shader if not loaded, and have not encountered critical errors; another
            // mod's or vanilla's post effect is replaced by it.
            if (!evvenia$isOwnProcessor() && !EvveniaShaderManager.isShaderLoadFailed()) {
                try {
                    // Load errors are caught so a broken shader marks failure once instead of
                    // throwing every frame.
                    this.method_3168(EvveniaShaderManager.SHADER_ID);
                } catch (Throwable ignored) {
                    EvveniaShaderManager.setShaderLoadFailed(true);
                }
                
                // A load that returned without setting this processor counts as a failure too,
                // which stops retries each frame.
                if (!evvenia$isOwnProcessor()) {
                    EvveniaShaderManager.setShaderLoadFailed(true);
                }
            }
            
            if (evvenia$isOwnProcessor()) {
                EvveniaShaderManager.updateUniforms(this.field_4024, renderTickCounter.method_60637(false));
            }
        } else {
            // Inactive, reset error tracking and clean up if shader is currently active
            EvveniaShaderManager.setShaderLoadFailed(false);
            if (evvenia$isOwnProcessor()) {
                this.method_3207();
            }
        }
    }

    // Whether the current post processor is this mod's, by the evvenia in its name.
    @Unique
    private boolean evvenia$isOwnProcessor() {
        return this.field_4024 != null && this.field_4024.method_1260() != null && this.field_4024.method_1260().contains("evvenia");
    }

    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void evvenia$applyFovPunch(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Double> cir) {
        float mult = EvveniaClient.getFovMultiplier();
        // A multiplier of exactly 1 leaves the vanilla value untouched.
        if (mult != 1.0F) {
            cir.setReturnValue(cir.getReturnValueD() * mult);
        }
    }

    @Inject(method = "renderBlur", at = @At("HEAD"), cancellable = true)
    private void evvenia$cancelBlurOnSettingsScreen(float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Skipping blur keeps the world visible behind the settings screen.
        if (client != null && client.field_1755 instanceof EvveniaSettingsScreen) {
            ci.cancel();
        }
    }
}
