/*
 * Hooks into the return of EntityType's customClientSpawn for the jeg:projectile entity type. When
 * no custom spawner produced an entity for that type, the hook builds one from the type with the
 * client level and returns it instead of null. For every other type, and whenever an entity
 * already came back, the original result passes through unchanged.
 */
package net.evvenia.forge.mixin;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PlayMessages;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityType.class)
public abstract class JegClientSpawnMixin {

    // When no custom client spawn produced an entity, create the "jeg:projectile" entity directly
    @Inject(method = "customClientSpawn", at = @At("RETURN"), cancellable = true, remap = false)
    private void evvenia$spawnLegacyJegBullet(PlayMessages.SpawnEntity packet,
                                                  Level world,
                                                  CallbackInfoReturnable<Entity> cir) {
        // An entity returned by the regular path always wins; the hook only fills in a missing
        // result.
        if (cir.getReturnValue() != null) {
            return;
        }

        // The cast through Object is needed because this mixin class is not an EntityType at
        // compile time, even though at runtime the code runs inside one.
        EntityType<?> type = (EntityType<?>)(Object)this;
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        // Both the namespace and the path must match, so jeg types other than projectile, and
        // types with no registry id, keep the null result.
        if (id == null || !"jeg".equals(id.m_135827_()) || !"projectile".equals(id.m_135815_())) {
            return;
        }
        cir.setReturnValue(type.m_20615_(world));
    }
}
