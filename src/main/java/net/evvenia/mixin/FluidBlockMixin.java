/*
 * Lets a player in overdrive stand on a fluid surface by returning a full cube from
 * class_2404.method_9549 before the original runs. On the client, overdrive counts only for the
 * local client player while the platform reports it active. On the server it comes from
 * EvveniaManager.isImmune. Every failed check returns without setting a value, so non-players,
 * players outside overdrive and contexts without an entity keep the original shape.
 */
package net.evvenia.mixin;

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
import net.evvenia.api.Services;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2404.class)
public abstract class FluidBlockMixin {

    @Inject(method = "method_9549", at = @At("HEAD"), cancellable = true)
    private void evvenia$waterCollision(class_2680 state, class_1922 world, class_2338 pos, class_3726 context, CallbackInfoReturnable<class_265> cir) {
        // Only intervene if the context is for an entity
        if (context instanceof class_3727 esc) {
            class_1297 entity = esc.method_32480();

            // Players only in Overdrive
            if (entity instanceof class_1657 player) {
                // Check Overdrive state (Client vs Server)
                boolean isOverdrive = player.method_73183().method_8608()
                        ? (Services.PLATFORM.isClientActive() && Services.PLATFORM.isClientPlayer(player))
                        : EvveniaManager.isImmune(player);

                if (isOverdrive) {
                    // Don't walk on water when sneaking (naturally falls through)
                    if (player.method_5715()) return;

                    // Only the topmost fluid block is walkable
                    if (!world.method_8316(pos.method_10084()).method_15769()) return;

                    // The player must be standing above the block, not inside it
                    if (player.method_23318() < pos.method_10264() + 0.4) return;

                    // A full cube lets the player stand on the fluid surface.
                    cir.setReturnValue(class_259.method_1077());
                }
            }
        }
    }
}
