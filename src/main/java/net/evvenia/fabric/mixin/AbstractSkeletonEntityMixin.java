/*
 * Gives skeleton-type mobs a gun attack and, sometimes, gunner gear. It hooks the end of initGoals
 * to add a MobGunAttackGoal to every such mob. It hooks the end of initEquipment to tag, equip and
 * rename the mob when the config allows it and a random roll passes. The two hooks share no state.
 */
package net.evvenia.fabric.mixin;

import net.minecraft.class_1266;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1547;
import net.minecraft.class_1588;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_5819;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.entity.ai.MobGunAttackGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1547.class)
public abstract class AbstractSkeletonEntityMixin extends class_1588 {
    /**
     * This constructor only satisfies the superclass so the mixin compiles. Mixin never runs it.
     */
    protected AbstractSkeletonEntityMixin(class_1299<? extends class_1588> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "initGoals", at = @At("TAIL"))
    private void evvenia$addGunAttackGoal(CallbackInfo ci) {
        // The goal is added at priority 2 in field_6201. The values 1.05, 28 and 26.0f go to
        // MobGunAttackGoal unchanged.
        this.field_6201.method_6277(2, new MobGunAttackGoal(this, 1.05, 28, 26.0f));
    }

    @Inject(method = "initEquipment", at = @At("TAIL"))
    private void evvenia$setupCyberGunnerEquipment(class_5819 random, class_1266 localDifficulty, CallbackInfo ci) {
        // Both settings are read from EvveniaConfig on each call. The mob becomes a gunner only
        // when natural spawning is on and the random draw is below cyberGunnerSpawnChance, so a
        // chance of 0 never passes.
        if (EvveniaConfig.get().cyberGunnerNaturalSpawn && random.method_43057() < EvveniaConfig.get().cyberGunnerSpawnChance) {
            // The mob is tagged first and then given the item in slot class_1304.field_6169.
            this.method_5780("cyber_gunner");

            this.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8743));

            // Custom name for easy identification
            this.method_5665(class_2561.method_43470("§c[ Arasaka Cyber-Gunner ]"));
        }
    }
}
