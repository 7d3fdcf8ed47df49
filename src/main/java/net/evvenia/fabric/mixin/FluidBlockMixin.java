/*
 * Lets some players stand on fluid blocks. It does this by returning class_259.method_1077() from
 * getCollisionShape in place of the original shape. It applies only to entity-shape contexts whose
 * entity is a player. The gate is EvveniaClient.isActive() on the client and
 * EvveniaManager.isImmune on the server.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2404;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3727;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2404.class)
public abstract class FluidBlockMixin {

    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void evvenia$waterCollision(class_2680 state, class_1922 world, class_2338 pos, class_3726 context, CallbackInfoReturnable<class_265> cir) {
        if (context instanceof class_3727 entityContext) {
            class_1297 entity = entityContext.method_32480();
            if (entity instanceof class_1657 player) {
                boolean active;
                if (player.method_37908().method_8608()) {
                    active = EvveniaClient.isActive();
                } else {
                    active = EvveniaManager.isImmune(player);
                }
                
                if (active) {
                    // All three must hold: method_5715 is false, the fluid state one block up
                    // passes method_15769, and the player's y is at least the block's y + 0.4. For
                    // a block at y 62, a player at 62.5 passes, while one at 62.3 keeps the
                    // original shape.
                    if (!player.method_5715() && world.method_8316(pos.method_10084()).method_15769() && player.method_23318() >= pos.method_10264() + 0.4) {
                        cir.setReturnValue(class_259.method_1077());
                    }
                }
            }
        }
    }
}
