/*
 * Exposes the entityId field of JEG's BulletTrailRenderer$TrailState as evvenia$entityId,
 * which JegNewTrailRendererMixin uses to find the trail's entity.
 */
package net.evvenia.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "ttv/migami/jeg/client/render/BulletTrailRenderer$TrailState", remap = false)
public interface JegNewTrailStateMixin {
    @Accessor(value = "entityId", remap = false)
    int evvenia$entityId();
}
