/*
 * Slows a creeper's fuse while it is in a dilation zone. On the server, the zone at the creeper's
 * position decides whether it applies and gives the factor. On the client, the global
 * EvveniaClient state does both. At the head of each tick, on all but one tick per interval, the
 * fuse speed is subtracted from field_7227, which holds back that tick's fuse progress.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1548;
import net.minecraft.class_1937;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1548.class)
public abstract class CreeperEntityMixin {
    @Shadow
    private int field_7227; // currentFuseTime

    @Shadow
    public abstract int method_7007(); // getFuseSpeed()

    @Inject(method = "tick", at = @At("HEAD"))
    private void evvenia$slowDownCreeperFuse(CallbackInfo ci) {
        class_1548 self = (class_1548) (Object) this;
        class_1937 world = self.method_37908();
        boolean inZone = false;
        
        if (!world.method_8608()) {
            inZone = (EvveniaManager.getAffectingZone(world, self.method_19538()) != null);
        } else {
            inZone = EvveniaClient.isActive();
        }

        // Only a positive fuse speed is offset. A zero or negative speed leaves the counter alone.
        if (inZone && method_7007() > 0) {
            double factor = 0.05;
            if (!world.method_8608()) {
                // With no zone, the 0.05 default would give an interval of round(20) = 20.
                factor = (EvveniaManager.getAffectingZone(world, self.method_19538()) != null)
                        ? EvveniaManager.getAffectingZone(world, self.method_19538()).getSlowdownFactor() : 0.05;
            } else {
                factor = EvveniaClient.getSlowdownFactor();
            }

            // This uses the same interval rule as body turning: factor 0.2 gives 5, and anything
            // above about 0.67 rounds to 1 and is raised to 2.
            int interval = Math.max(2, (int) Math.round(1.0 / factor));
            if ((world.method_8510() + Math.abs(self.method_5628())) % interval != 0) {
                // The subtraction runs only while the counter is above zero. A counter at 1 with
                // speed 1 drops to 0.
                if (this.field_7227 > 0) {
                    this.field_7227 -= method_7007();
                }
            }
        }
    }
}
