/*
 * Changes two integer results of the entity type, only for the type registered as jeg:projectile;
 * both hooks look up the registry key at return, and other types keep their values.
 */
package net.evvenia.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1299.class)
public abstract class JegTrackingMixin {
    @Inject(method = "method_18387", at = @At(value = "RETURN"), cancellable = true)
    private void evvenia$trackLegacyJegBullet(CallbackInfoReturnable<Integer> cir) {
        // Only a result of 0 is replaced, with 4; any nonzero value is kept.
        if (cir.getReturnValueI() != 0) return;
        class_2960 key = class_7923.field_41177.method_10221((class_1299<?>) (Object) this);
        if (key != null && key.method_12836().equals("jeg") && key.method_12832().equals("projectile")) {
            cir.setReturnValue(4);
        }
    }

    @Inject(method = "method_18388", at = @At(value = "RETURN"), cancellable = true)
    private void evvenia$trackLegacyJegInterval(CallbackInfoReturnable<Integer> cir) {
        // Only results above 2 are lowered to 1, so 1 or 2 pass through while 3 becomes 1.
        if (cir.getReturnValueI() <= 2) return;
        class_2960 key = class_7923.field_41177.method_10221((class_1299<?>) (Object) this);
        if (key != null && key.method_12836().equals("jeg") && key.method_12832().equals("projectile")) {
            cir.setReturnValue(1);
        }
    }
}
