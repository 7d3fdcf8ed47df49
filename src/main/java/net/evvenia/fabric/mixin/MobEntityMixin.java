package net.evvenia.fabric.mixin;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Throttles mob AI ticks inside an active dilation zone and delays melee attacks
 * made inside a zone or against an immune player.
 */
@Mixin(net.minecraft.class_1308.class)
public abstract class MobEntityMixin {

    @org.spongepowered.asm.mixin.Unique
    private long evvenia$attackWindupStartTime = 0;
    
    @org.spongepowered.asm.mixin.Unique
    private int evvenia$windupTargetId = -1;

    @org.spongepowered.asm.mixin.injection.Inject(method = "tickNewAi", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void evvenia$slowMobAiGoalThinking(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_1308 self = (net.minecraft.class_1308) (Object) this;
        net.minecraft.class_1937 world = self.method_37908();
        if (world.method_8608()) return;

        net.evvenia.engine.DilationZone zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, self.method_19538());
        if (zone != null) {
            double factor = zone.getSlowdownFactor();
            // AI runs only every round(1.0 / factor) ticks, at most every second tick,
            // staggered per entity by its id.
            int skipInterval = Math.max(2, (int) Math.round(1.0 / factor));
            // Adding the entity id spreads mobs across different ticks; abs keeps the sum from
            // going negative for negative ids.
            if ((world.method_8510() + Math.abs(self.method_5628())) % skipInterval != 0) {
                ci.cancel();
                return;
            }
        }
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "mobTick", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void evvenia$slowMobCustomTick(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_1308 self = (net.minecraft.class_1308) (Object) this;
        net.minecraft.class_1937 world = self.method_37908();
        if (world.method_8608()) return;

        net.evvenia.engine.DilationZone zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, self.method_19538());
        if (zone != null) {
            // Skip custom goals if we skip AI
            double factor = zone.getSlowdownFactor();
            // Uses the same interval and phase as the AI throttle so both skip on the same ticks.
            int skipInterval = Math.max(2, (int) Math.round(1.0 / factor));
            if ((world.method_8510() + Math.abs(self.method_5628())) % skipInterval != 0) {
                ci.cancel();
                return;
            }
        }

        // Reset windup if the target is no longer valid or out of attack reach
        net.minecraft.class_1309 target = self.method_5968();
        // Clearing the target id forces a fresh windup the next time the mob attacks.
        if (target == null || !self.method_42150(target)) {
            evvenia$windupTargetId = -1;
        }
    }

    @org.spongepowered.asm.mixin.injection.Inject(method = "tryAttack", at = @org.spongepowered.asm.mixin.injection.At("HEAD"), cancellable = true)
    private void evvenia$delayMeleeAttack(net.minecraft.class_1297 target, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Boolean> cir) {
        net.minecraft.class_1308 self = (net.minecraft.class_1308) (Object) this;
        net.minecraft.class_1937 world = self.method_37908();
        if (world.method_8608()) return;

        net.evvenia.engine.DilationZone zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, self.method_19538());
        boolean targetImmune = target instanceof net.minecraft.class_1657 player && net.evvenia.engine.EvveniaManager.isImmune(player);

        if (zone != null || targetImmune) {
            long currentTick = world.method_8510();
            
            // Initiate windup if different target
            if (evvenia$windupTargetId != target.method_5628()) {
                evvenia$windupTargetId = target.method_5628();
                evvenia$attackWindupStartTime = currentTick;
                
                // Play swing animation
                self.method_6104(net.minecraft.class_1268.field_5808);
                
                // Do not hit yet
                cir.setReturnValue(false);
                return;
            }
            
            // Still winding up (24 ticks)
            if (currentTick - evvenia$attackWindupStartTime < 24L) {
                cir.setReturnValue(false);
                return;
            }
            
            // Windup completed! Reset and allow the strike to execute immediately
            evvenia$attackWindupStartTime = currentTick;
        }
    }
}
