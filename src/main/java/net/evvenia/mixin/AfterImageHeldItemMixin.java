/*
 * Lets PlayerMeshCapture veto a held-item render at the start of method_65597. When
 * skipHeldItem(entity, stack) is true, state.method_65605() is called and the rest of the method
 * is cancelled, so nothing from that stack is written into state.
 */
package net.evvenia.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_811;
import net.evvenia.client.compat.PlayerMeshCapture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10442.class)
abstract class AfterImageHeldItemMixin {
    @Inject(method = "method_65597", at = @At("HEAD"), cancellable = true)
    private void evvenia$skipEchoWeapon(class_10444 state, class_1799 stack, class_811 display,
            class_1309 entity, CallbackInfo ci) {
        if (PlayerMeshCapture.skipHeldItem(entity, stack)) {
            state.method_65605();
            ci.cancel();
        }
    }
}
