package net.evvenia.fabric.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.evvenia.config.EvveniaConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1140.class)
public abstract class SoundEngineMixin {

    @Inject(method = "getAdjustedPitch", at = @At("RETURN"), cancellable = true)
    private void evvenia$lowerPitchDuringDilation(class_1113 sound, CallbackInfoReturnable<Float> cir) {
        if (!EvveniaConfig.get().soundPitchShiftEnabled) return;
        // 1. Check if Evvenia is active
        if (net.evvenia.client.EvveniaClient.isActive()) {
            // 2. Exclude the mod's own sounds (namespace "evvenia") so they don't pitch down
            if (!sound.method_4775().method_12836().equals("evvenia")) {

                // Applied to the already-computed pitch. For example, 1.0 becomes 0.32, and 2.0
                // becomes 0.64.
                float originalPitch = cir.getReturnValue();

                // 3. Scale the pitch down to 32%
                cir.setReturnValue(originalPitch * 0.32f);
            }
        }
    }
}
