/*
 * Adds the step-height bonus of a BaseEvveniaItem worn in the chest slot to the value returned
 * by the injected method, but only for players.
 */
package net.evvenia.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.evvenia.item.BaseEvveniaItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class StepHeightMixin {

    @Inject(method = "m_274421_()F", at = @At("RETURN"), cancellable = true)
    private void evvenia$equippedStepHeight(CallbackInfoReturnable<Float> cir) {
        Entity self = (Entity) (Object) this;
        // Non-players keep the original return value.
        if (!(self instanceof Player player)) return;
        if (!(player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof BaseEvveniaItem item)) return;
        // The bonus is added to whatever the method would have returned, so it stacks with any
        // other change already made to that value.
        cir.setReturnValue(cir.getReturnValueF() + (float) item.getStepHeightBonus());
    }
}
