/*
 * Lets one class_8080 copy all four shadowed float fields from another, through the
 * DisguiseWalkAccess interface so that code outside the mixin can call it.
 */
package net.evvenia.mixin;

import net.minecraft.class_8080;
import net.evvenia.client.hallucination.DisguiseWalkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(class_8080.class)
public abstract class DisguiseWalkMixin implements DisguiseWalkAccess {
    @Shadow private float field_42109;
    @Shadow private float field_42110;
    @Shadow private float field_42111;
    @Shadow private float field_52449;

    @Override
    public void evvenia$copyWalkFrom(class_8080 source) {
        // The source is cast to the mixin type because only that type exposes the shadowed private
        // fields for reading.
        DisguiseWalkMixin walk = (DisguiseWalkMixin)(Object)source;
        this.field_42109 = walk.field_42109;
        this.field_42110 = walk.field_42110;
        this.field_42111 = walk.field_42111;
        this.field_52449 = walk.field_52449;
    }
}
