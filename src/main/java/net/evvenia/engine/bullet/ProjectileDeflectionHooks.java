/*
 * Callback a projectile implements to react when it has been parried.
 */
package net.evvenia.engine.bullet;

public interface ProjectileDeflectionHooks {
    void evvenia$onParried();
}
