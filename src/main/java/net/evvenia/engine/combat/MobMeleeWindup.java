/*
 * Hook taking a melee target and a pressed flag, returning a boolean.
 */
package net.evvenia.engine.combat;

import net.minecraft.class_1297;

/** Lets a mob hold back a melee attack during a windup. */
public interface MobMeleeWindup {
    boolean evvenia$holdMeleeAttack(class_1297 target, boolean pressed);
}
