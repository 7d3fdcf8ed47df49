/*
 * Hooks the head of class_3244.method_14363 and passes that handler's player, field_14140, to
 * DashManager.onTeleport before the method's own body runs. The call happens on every entry, with
 * no check here of the player's state.
 */
package net.evvenia.mixin;

import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.evvenia.engine.dash.DashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ends wall movement when the player is teleported.
 */
@Mixin(class_3244.class)
abstract class WallMovementTeleportMixin {
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_14363", at = @At("HEAD"))
    private void evvenia$endWallMovement(CallbackInfo callbackInfo) {
        DashManager.onTeleport(field_14140);
    }
}
