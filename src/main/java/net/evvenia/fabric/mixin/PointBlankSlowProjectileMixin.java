package net.evvenia.fabric.mixin;

import com.vicmatskiv.pointblank.entity.SlowProjectile;
import com.vicmatskiv.pointblank.util.Trajectory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts Point Blank's SlowProjectile (projectiles with custom
 * trajectory-based physics) to freeze their trajectory during dilation.
 */
@Mixin(SlowProjectile.class)
public abstract class PointBlankSlowProjectileMixin {

    @Shadow(remap = false) private Trajectory<?> trajectory;

    @Unique
    private Trajectory<?> evvenia$savedTrajectory = null;

    /**
     * Before the projectile ticks, freeze it by temporarily nulling its
     * trajectory. The saved trajectory is put back in afterTick().
     */
    @Inject(method = "method_5773", at = @At("HEAD"), remap = false)
    private void evvenia$beforeSlowProjectileTick(CallbackInfo ci) {
        net.minecraft.class_1297 self = (net.minecraft.class_1297) (Object) this;
        net.minecraft.class_1937 world = self.method_37908();

        boolean inZone;
        if (!world.method_8608()) {
            inZone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, self.method_19538()) != null;
        } else {
            inZone = net.evvenia.client.EvveniaClient.isActive();
        }

        // Server uses zone membership; client only its own activation flag, so client visuals may
        // freeze when the server does not.
        if (inZone) {
            // The saved field is cleared whenever it is not used, so the tail hook never restores
            // a stale trajectory.
            evvenia$savedTrajectory = this.trajectory;
            this.trajectory = null; // prevent trajectory update
        } else {
            evvenia$savedTrajectory = null;
        }
    }

    @Inject(method = "method_5773", at = @At("TAIL"), remap = false)
    private void evvenia$afterSlowProjectileTick(CallbackInfo ci) {
        // Must restore at tail every tick; otherwise the projectile would keep a null trajectory
        // after leaving the zone.
        if (evvenia$savedTrajectory != null) {
            this.trajectory = evvenia$savedTrajectory;
            evvenia$savedTrajectory = null;
        }
    }
}
