/*
 * Gives the trident the parry hook declared by ProjectileDeflectionHooks. Deflection code can call
 * it through the interface to clear field_7648, zero field_7649 and call method_7433(false) on the
 * same entity.
 */
package net.evvenia.mixin;

import net.minecraft.class_1685;
import net.evvenia.engine.bullet.ProjectileDeflectionHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Resets the trident's state when it is parried.
 */
@Mixin(class_1685.class)
public abstract class TridentDeflectionMixin implements ProjectileDeflectionHooks {
    @Shadow private boolean field_7648;
    @Shadow public int field_7649;

    @Override
    public void evvenia$onParried() {
        this.field_7648 = false;
        this.field_7649 = 0;
        ((class_1685) (Object) this).method_7433(false);
    }
}
