package net.evvenia.fabric.mixin;

import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.item.GunItem;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.evvenia.client.EvveniaClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-side mixin that suppresses the Point Blank client hit scan and its
 * tracer visual effect while Evvenia is active.
 */
@Mixin(GunItem.class)
public abstract class PointBlankGunItemClientMixin {

    /**
     * Client side only; the server hit scan is handled by the other gun mixin.
     */
    @Inject(method = "acquireHitScan",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void evvenia$suppressClientTracer(class_1657 player, class_1799 gunStack,
                                                   GunClientState clientState, int pelletCount, long shotId,
                                                   double headMultiplier, CallbackInfo ci) {
        // On client: if Evvenia is active, skip the client hit scan and its tracer
        if (EvveniaClient.isActive()) {
            // Cancelling also skips whatever else the client hit scan does, not just the tracer.
            ci.cancel();
        }
    }
}
