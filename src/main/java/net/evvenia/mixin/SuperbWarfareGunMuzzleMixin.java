/*
 * Hooks Superb Warfare's gun renderer at the start of each renderRecursively call, and hands the
 * renderer, gun item, current bone and pose stack to SbwMuzzleOffset.capture. The target is marked
 * @Pseudo, so nothing is applied when that class is absent. Parameters arrive as Object through
 * @Coerce, so this class needs none of the other mod's or GeckoLib's types to compile. The full
 * descriptor pins the one overload being hooked.
 */
package net.evvenia.mixin;

import net.evvenia.client.render.SbwMuzzleOffset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the muzzle position while Superb Warfare renders a gun model,
 * skipping re-render passes.
 */
@Pseudo
@Mixin(targets = "com/atsuishio/superbwarfare/client/renderer/SimpleGunRenderer", remap = false)
public abstract class SuperbWarfareGunMuzzleMixin {
    @Inject(method = "renderRecursively(Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lcom/atsuishio/superbwarfare/item/gun/GunGeoItem;"
            + "Lsoftware/bernie/geckolib/cache/object/GeoBone;"
            + "Lnet/minecraft/client/renderer/RenderType;"
            + "Lnet/minecraft/client/renderer/MultiBufferSource;"
            + "Lcom/mojang/blaze3d/vertex/VertexConsumer;ZFIII)V",
            at = @At("HEAD"), remap = false)
    private void evvenia$captureMuzzle(@Coerce Object poseStack,
                                           @Coerce Object gunGeoItem,
                                           @Coerce Object bone,
                                           @Coerce Object renderType,
                                           @Coerce Object buffers,
                                           @Coerce Object vertices,
                                           boolean isReRender, float partialTick, int packedLight,
                                           int packedOverlay, int colorARGB, CallbackInfo ci) {
        // Because the hook runs at HEAD, capture sees the pose stack as it stands on entry to this
        // call. Calls flagged as a re-render are skipped, so only the other passes supply
        // positions.
        if (!isReRender) SbwMuzzleOffset.capture(
                this, gunGeoItem, bone, poseStack);
    }
}
