/*
 * Lowers the pitch that method_4849 returns for a sound while the client effect is active and the
 * sound qualifies.
 */
package net.evvenia.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1140;
import net.evvenia.client.EvveniaClient;
import net.evvenia.config.EvveniaConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1140.class)
public abstract class SoundEngineMixin {

    @Inject(method = "method_4849", at = @At("RETURN"), cancellable = true)
    private void evvenia$lowerPitchDuringDilation(class_1113 sound, CallbackInfoReturnable<Float> cir) {
        // Checked first, so when the setting is off the client state queries are skipped entirely.
        if (!EvveniaConfig.get().soundPitchShiftEnabled) {
            return;
        }
        if (EvveniaClient.isActive() && EvveniaClient.shouldShiftSound(sound.method_4775(), sound.method_4774())) {
            // Scales the pitch already computed at RETURN instead of replacing it: 1.0 becomes
            // 0.32, and 1.5 becomes 0.48.
            cir.setReturnValue(cir.getReturnValueF() * 0.32f);
        }
    }
}
