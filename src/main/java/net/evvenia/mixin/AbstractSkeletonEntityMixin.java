/*
 * Gives every class_1547 entity a MobGunAttackGoal by injecting at the tail of method_5959 and
 * adding the goal to field_6201 with priority 2. The constructor exists only so the mixin can
 * extend class_1588 and reach the inherited field.
 */
package net.evvenia.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_1547;
import net.minecraft.class_1588;
import net.minecraft.class_1937;
import net.evvenia.entity.ai.MobGunAttackGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1547.class)
public abstract class AbstractSkeletonEntityMixin extends class_1588 {
    protected AbstractSkeletonEntityMixin(class_1299<? extends class_1588> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "method_5959", at = @At("TAIL"))
    private void evvenia$addGunAttackGoal(CallbackInfo ci) {
        // The TAIL placement adds this goal after every goal the original method has added. The
        // values 1.05, 28 and 26.0 are passed to MobGunAttackGoal unchanged.
        this.field_6201.method_6277(2, new MobGunAttackGoal(this, 1.05D, 28, 26.0F));
    }
}
