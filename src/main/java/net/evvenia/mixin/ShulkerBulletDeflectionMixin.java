/*
 * Implements ProjectileDeflectionHooks on the shulker bullet class, so deflection code can call
 * evvenia$onParried on such a bullet.
 */
package net.evvenia.mixin;

import net.minecraft.class_10583;
import net.minecraft.class_1297;
import net.minecraft.class_1678;
import net.evvenia.engine.bullet.ProjectileDeflectionHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Clears the shulker bullet's cached target once it has been parried.
 */
@Mixin(class_1678.class)
public abstract class ShulkerBulletDeflectionMixin implements ProjectileDeflectionHooks {
    @Shadow private class_10583<class_1297> field_7626;

    @Override
    public void evvenia$onParried() {
        // Only the field is cleared; no new value is chosen here.
        this.field_7626 = null;
    }
}
