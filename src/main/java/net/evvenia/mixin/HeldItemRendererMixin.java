package net.evvenia.mixin;

import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.evvenia.client.EvveniaClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    private static boolean evvenia$renderingFirstPersonGhost = false;

    @Shadow(aliases = {"method_3228", "renderFirstPersonItem", "renderArmWithItem", "m_109314_"})
    protected abstract void renderFirstPersonItem(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_11659 orderedRenderCommandQueue, int light);

    @Inject(method = "method_3228", at = @At("HEAD"))
    private void evvenia$renderFirstPersonGhosts(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_11659 orderedRenderCommandQueue, int light, CallbackInfo ci) {
        if (evvenia$renderingFirstPersonGhost) {
            return; // Guard against infinite recursion
        }
        if (!EvveniaClient.isActive()) {
            return;
        }

        // Skip rendering ghosts of the arm if we are not currently swinging the weapon!
        if (swingProgress <= 0.05f) {
            return;
        }

        evvenia$renderingFirstPersonGhost = true;
        try {
            // We render 2 echo items trailing behind the live arm
            // Each entry: {position offset, swing progress delay}
            float[][] ghostOffsets = {
                {0.012f, 0.06f},   // Echo 1 (Nearest trail)
                {0.024f, 0.12f}    // Echo 2 (Furthest trail)
            };

            for (float[] offset : ghostOffsets) {
                matrices.method_22903();
                
                // The echo lags behind the live swing by the delay
                float delayedSwing = Math.max(0.0f, swingProgress - offset[1]);
                
                // Small lateral and backward trailing offset
                matrices.method_46416(-offset[0] * 0.25f, -offset[0] * 0.1f, offset[0] * 0.8f);

                // Render the echo item with the delayed swing progress
                this.renderFirstPersonItem(player, tickProgress, pitch, hand, delayedSwing, item, equipProgress, matrices, orderedRenderCommandQueue, 15728880);
                
                matrices.method_22909();
            }
        } finally {
            evvenia$renderingFirstPersonGhost = false;
        }
    }
}
