/*
 * Accessor contract for a bullet's shooter: read it as an entity or an id, or set it.
 */
package net.evvenia.engine.bullet;

import net.minecraft.class_1309;

public interface JegBulletAccess {
    class_1309 evvenia$shooter();

    int evvenia$shooterId();

    void evvenia$shooter(class_1309 shooter);
}
