/*
 * Gives access to a projectile's undilated velocity, stored parry flight, dilation reset and
 * pacing hooks. Projectiles count as not embedded unless they override that default.
 */
package net.evvenia.engine.bullet;

import net.minecraft.class_243;

public interface ProjectileDilationAccess {
    class_243 evvenia$undilatedVelocity();
    ParryFlight evvenia$parryFlight();
    void evvenia$setParryFlight(ParryFlight flight);
    void evvenia$clearDilation();
    void evvenia$paceParry();
    void evvenia$paceTick();
    default boolean evvenia$embedded() {
        return false;
    }
}
