/*
 * Throttles body turning for mobs inside a dilation zone. At the head of each body-control tick it
 * finds the zone at the owner's position. Unless the owner is immune, it cancels the tick on every
 * tick but one in each interval, and the interval comes from the zone's slowdown factor.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1330;
import net.minecraft.class_1937;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1330.class)
public abstract class BodyControlMixin {
    @Shadow
    @Final
    private class_1308 field_6356;

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void evvenia$slowBodyTurn(CallbackInfo ci) {
        class_1937 world = this.field_6356.method_37908();
        DilationZone zone = EvveniaManager.getAffectingZone(world, this.field_6356.method_19538());
        if (zone != null && !EvveniaManager.isImmune(this.field_6356)) {
            double factor = zone.getSlowdownFactor();
            // Only let the body turn once every interval ticks (at least every 2 ticks)
            int interval = Math.max(2, (int) Math.round(1.0 / factor));
            // Adding the absolute entity id staggers mobs so they don't all turn on the same tick.
            // With interval 4, a mob turns only when time plus id divides by 4.
            if ((world.method_8510() + Math.abs(this.field_6356.method_5628())) % interval != 0) {
                ci.cancel();
            }
        }
    }
}
