package net.evvenia.fabric.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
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

    /**
     * Guards against the ghost render calls re-entering this hook and drawing ghosts of ghosts.
     */
    private static boolean evvenia$renderingFirstPersonGhost = false;

    @Shadow
    protected abstract void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light);

    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
    private void evvenia$renderFirstPersonGhosts(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (evvenia$renderingFirstPersonGhost) {
            return;
        }
        if (!EvveniaClient.isActive()) {
            return;
        }

        // Only draw afterimages while the hand is actually swinging
        if (swingProgress <= 0.05f) {
            return;
        }

        // Render 2 trailing afterimages behind the primary item
        evvenia$renderingFirstPersonGhost = true;
        try {
            float[][] ghostOffsets = {
                    {0.012f, 0.06f}, // closer ghost
                    {0.024f, 0.12f}  // further ghost
            };

            for (float[] offset : ghostOffsets) {
                matrices.method_22903();
                // Stagger swing progress so each afterimage lags behind the real swing
                float delayedSwing = Math.max(0.0f, swingProgress - offset[1]);
                
                // Offset each afterimage slightly from the primary item
                matrices.method_46416(-offset[0] * 0.25f, -offset[0] * 0.1f, offset[0] * 0.8f);
                
                // Render identical ghost items with staggered swing progress at full brightness
                this.method_3228(player, tickDelta, pitch, hand, delayedSwing, item, equipProgress, matrices, vertexConsumers, 0x00F000F0);
                
                // Each push is paired with this pop so the offset does not leak into the next
                // ghost or the real item.
                matrices.method_22909();
            }
        } finally {
            // Cleared in finally so an exception cannot leave ghosts permanently disabled.
            evvenia$renderingFirstPersonGhost = false;
        }
    }
}
