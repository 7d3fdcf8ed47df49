/*
 * Cancels the gun item's client-side acquireHitScan while the client's Evvenia is active and
 * the client config's modernGunCompat flag is set. With require = 0, a missing target method only
 * skips the hook. In every other case the original hit scan runs unchanged.
 */
package net.evvenia.mixin;

import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.item.GunItem;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.evvenia.client.EvveniaClient;
import net.evvenia.config.EvveniaServerConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GunItem.class)
public abstract class PointBlankGunItemClientMixin {

    @Inject(method = "acquireHitScan", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void evvenia$suppressClientTracer(class_1657 player, class_1799 stack, GunClientState clientState, int pelletCount, long shotId, double headMultiplier, CallbackInfo ci) {
        if (!EvveniaClient.isActive()) return;
        if (EvveniaServerConfig.getClient().modernGunCompat) {
            ci.cancel();
        }
    }
}
