package net.evvenia.fabric.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;
import net.evvenia.client.hallucination.HallucinationClientManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    @Unique
    private static boolean evvenia$isRenderingProxy = false;

    @Shadow
    public abstract <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light);

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private <E extends class_1297> void evvenia$renderDisguisedProxy(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (evvenia$isRenderingProxy) {
            return; // Let the proxy render naturally
        }

        if (entity instanceof class_1309 living) {
            if (HallucinationClientManager.isEntityDisguised(living)) {
                HallucinationClientManager.DisguiseType disguise = HallucinationClientManager.getDisguise(living);
                if (disguise != HallucinationClientManager.DisguiseType.NONE && disguise != HallucinationClientManager.DisguiseType.LUCY) {
                    class_1309 proxy = HallucinationClientManager.getOrCreateProxy(living, disguise);
                    // With no proxy, the original entity renders undisguised.
                    if (proxy != null) {
                        evvenia$isRenderingProxy = true;
                        try {
                            // Render the proxy at the same location
                            this.method_3954(proxy, x, y, z, yaw, tickDelta, matrices, vertexConsumers, light);
                        } finally {
                            // The finally block clears the flag even if the proxy render throws.
                            // If it stayed set, every later render would skip the disguise check.
                            evvenia$isRenderingProxy = false;
                        }
                        // The cancel comes after the try, so a throw from the proxy render
                        // propagates and the original draw is not cancelled.
                        ci.cancel(); // Cancel the rendering of the original entity
                    }
                }
            }
        }
    }
}
