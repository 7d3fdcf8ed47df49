/*
 * Stores a locally set slide flag on each player and lets the pose update be skipped while a slide
 * is shown. evvenia$showSlide writes the flag and forces the pose at once.
 * evvenia$isShowingSlide chooses between DashManager and that flag. The head injection on
 * method_7318 checks the result on every call.
 */
package net.evvenia.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.engine.dash.SlidePose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps a sliding player in the swimming pose. On the server the sliding state
 * comes from DashManager; elsewhere the locally shown state is used.
 */
@Mixin(class_1657.class)
abstract class SlidePoseMixin implements SlidePose {

    /**
     * Read only for players that are not class_3222; for class_3222 instances DashManager is the
     * source, and this flag is ignored.
     */
    @Unique private boolean evvenia$sliding;

    @Override
    public void evvenia$showSlide(boolean sliding) {
        class_1657 self = (class_1657)(Object)this;
        this.evvenia$sliding = sliding;
        // Passing false restores no pose here; the next method_7318 call is then not cancelled and
        // runs its own pose logic.
        if (sliding) self.method_18380(class_4050.field_18079);
    }

    @Override
    public boolean evvenia$isShowingSlide() {
        class_1657 self = (class_1657)(Object)this;
        return self instanceof class_3222 ? DashManager.isSliding(self.method_5667()) : this.evvenia$sliding;
    }

    /**
     * If a slide is active, hold the swimming pose and skip the vanilla
     * pose update.
     */
    @Inject(method = "method_7318", at = @At("HEAD"), cancellable = true)
    private void evvenia$keepSlidePose(CallbackInfo ci) {
        class_1657 self = (class_1657)(Object)this;
        // The pose is forced only when method_5805 is true and method_5765 is false; otherwise the
        // vanilla update runs even during a slide.
        if (this.evvenia$isShowingSlide() && self.method_5805() && !self.method_5765()) {
            self.method_18380(class_4050.field_18079);
            ci.cancel();
        }
    }
}
