/*
 * Paces a primed TNT's fuse countdown by the slowdown at its location. The tick's read of the fuse
 * is redirected, and a FuseClock owned by each entity decides every tick whether the countdown may
 * move.
 */
package net.evvenia.mixin;

import net.minecraft.class_1541;
import net.evvenia.api.Services;
import net.evvenia.engine.FuseClock;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1541.class)
public abstract class TntEntityMixin {
    @Unique private final FuseClock evvenia$fuseClock = new FuseClock();

    @Redirect(method = "method_5773",
              at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1541;method_6969()I"))
    private int evvenia$paceFuse(class_1541 self) {
        // A fuse of 0 or less is returned unchanged without advancing the clock, because the &&
        // short-circuits. An expired fuse is never held back.
        final int fuse = self.method_6969();
        // When method_8608() is true the factor comes from Services.PLATFORM, otherwise from
        // EvveniaManager.entitySlowdown.
        final double slowdown = self.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(self)
                : EvveniaManager.entitySlowdown(self);
        // Holding the fuse one tick higher cancels this tick's decrement.
        return fuse > 0 && !evvenia$fuseClock.advance(slowdown) ? fuse + 1 : fuse;
    }
}
