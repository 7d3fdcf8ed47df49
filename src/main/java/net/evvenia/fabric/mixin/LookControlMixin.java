package net.evvenia.fabric.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Intercepts NPC head-turn interpolation (LookControl) to apply the
 * active Evvenia dilation slowdown factor to the head movement speed.
 * This makes NPCs and mobs turn their heads slower when affected
 * by the dilation zone.
 */
@Mixin(net.minecraft.class_1333.class)
public abstract class LookControlMixin {

    @Shadow @org.spongepowered.asm.mixin.Final protected net.minecraft.class_1308 field_6361;

    @org.spongepowered.asm.mixin.injection.ModifyVariable(
            method = "changeAngle",
            at = @org.spongepowered.asm.mixin.injection.At("HEAD"),
            argsOnly = true,
            ordinal = 2
    )
    private float evvenia$slowMobHeadTurn(float max) {
        net.minecraft.class_1937 world = this.field_6361.method_37908();
        net.evvenia.engine.DilationZone zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, this.field_6361.method_19538());
        
        // Immune mobs and mobs outside any zone keep their normal head-turn speed.
        if (zone != null && !net.evvenia.engine.EvveniaManager.isImmune(this.field_6361)) {
            double slowdownFactor = zone.getSlowdownFactor();
            // A factor of 0.25 turns a 10-degree step limit into 2.5 degrees per tick.
            return (float)(max * slowdownFactor);
        }
        return max;
    }
}
