/*
 * Replaces the value that method_7007 returns inside method_5773, so the creeper's fuse advances
 * only on ticks its FuseClock lets through. The slowdown factor comes from the platform service on
 * the client and from EvveniaManager on the server. Each creeper keeps its own clock, and
 * skipped ticks report 0.
 */
package net.evvenia.mixin;

import net.minecraft.class_1548;
import net.evvenia.api.Services;
import net.evvenia.engine.FuseClock;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1548.class)
public abstract class CreeperEntityMixin {

    @Unique
    private final FuseClock evvenia$fuseClock = new FuseClock();

    @Redirect(method = "method_5773",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1548;method_7007()I"))
    private int evvenia$paceFuse(class_1548 self) {
        double factor = self.method_73183().method_8608()
                ? Services.PLATFORM.getClientSlowdownFactor(self)
                : EvveniaManager.entitySlowdown(self);
        return evvenia$fuseClock.advance(factor) ? self.method_7007() : 0;
    }
}
