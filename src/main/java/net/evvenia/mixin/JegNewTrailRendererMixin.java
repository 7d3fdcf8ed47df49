/*
 * Cancels JEG's static renderTrail for a trail whose entity both renders a synthetic tracer and
 * has a replacement tracer. Every JEG parameter is taken as a @Coerce Object, so no JEG types are
 * needed at compile time. Only the trail is read, through the JegNewTrailStateMixin accessor, to
 * get its entity id.
 */
package net.evvenia.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.engine.bullet.BulletTimeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Skips JEG's trail for bullets that already get a replacement tracer.
@Pseudo
@Mixin(targets = "ttv/migami/jeg/client/render/BulletTrailRenderer", remap = false)
public abstract class JegNewTrailRendererMixin {
    @Inject(method = "renderTrail", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void evvenia$skipReplacedTrail(@Coerce Object trail,
                                                      @Coerce Object poseStack, @Coerce Object bufferSource,
                                                      @Coerce Object camera, float partialTicks, CallbackInfo ci) {
        class_638 world = class_310.method_1551().field_1687;
        // The trail has to implement the accessor interface for its entityId to be read. Any other
        // object, or a missing world, leaves rendering to JEG.
        if (world == null || !(trail instanceof JegNewTrailStateMixin state)) return;

        class_1297 projectile = world.method_8469(state.evvenia$entityId());
        // The entity must exist and pass both checks. An entity that is gone, is not rendered with
        // a synthetic tracer, or has no replacement keeps JEG's trail.
        if (projectile != null && BulletTimeManager.rendersSyntheticTracer(projectile)
                && BulletTracerRenderer.hasReplacementTracer(projectile)) ci.cancel();
    }
}
