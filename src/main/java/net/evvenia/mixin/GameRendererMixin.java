/*
 * Runs at the head of class_757.method_3192 on every frame. It starts a DomainExpansionRenderer
 * frame, resets the shader state to strength 0, and removes any post-processor whose identifier
 * namespace is evvenia. Because the mod's own post-processor is cleared at the start of each
 * frame, it stays active only if it is set again during that frame.
 */
package net.evvenia.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_757;
import net.minecraft.class_9779;
import net.evvenia.client.render.DomainExpansionRenderer;
import net.evvenia.client.shader.EvveniaShaderManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public abstract class GameRendererMixin {

    @Inject(method = "method_3192", at = @At("HEAD"))
    private void evvenia$handlePostProcessing(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        DomainExpansionRenderer.beginFrame();
        // Sync shader uniforms every frame so strength is 0 when unused
        EvveniaShaderManager.updateState(0.0F);

        class_757 self = (class_757)(Object)this;
        // Drop any post-processor of this mod that is still set
        class_2960 currentId = self.method_62906();
        // Post-processors from any other namespace are left in place.
        if (currentId != null && currentId.method_12836().equals("evvenia")) {
            self.method_62905();
        }
    }
}
