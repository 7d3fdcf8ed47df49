/*
 * Paces a TNT minecart's fuse countdown by the slowdown at its location. Each write to field_7751
 * inside the tick method is redirected and only goes through when the cart's own FuseClock
 * advances. Otherwise the old value stays, dropping that tick's countdown step.
 */
package net.evvenia.mixin;

import net.minecraft.class_1701;
import net.evvenia.api.Services;
import net.evvenia.engine.FuseClock;
import net.evvenia.engine.EvveniaManager;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1701.class)
public abstract class TntMinecartEntityMixin {
    @Shadow private int field_7751;
    @Unique private final FuseClock evvenia$fuseClock = new FuseClock();

    @Redirect(method = "method_5773",
              at = @At(value = "FIELD", target = "Lnet/minecraft/class_1701;field_7751:I", opcode = Opcodes.PUTFIELD))
    private void evvenia$paceFuse(class_1701 self, int nextFuse) {
        // When method_8608() is true the factor comes from Services.PLATFORM, otherwise from
        // EvveniaManager.entitySlowdown.
        final double slowdown = self.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(self)
                : EvveniaManager.entitySlowdown(self);
        if (evvenia$fuseClock.advance(slowdown)) {
            this.field_7751 = nextFuse;
        }
    }
}
