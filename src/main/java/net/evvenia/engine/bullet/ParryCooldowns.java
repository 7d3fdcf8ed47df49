/*
 * Remembers, per player and bullet, the time each bullet was last reflected. It asks
 * DilationTiming whether the cooldown has passed since then, passing null for bullets never
 * recorded. Both map levels are weakly keyed.
 */
package net.evvenia.engine.bullet;

import net.evvenia.engine.DilationTiming;

final class ParryCooldowns<P, B> {
    private final java.util.Map<P, java.util.Map<B, Long>> reflected = new java.util.WeakHashMap<>();

    boolean ready(P player, B bullet, long now, int cooldown) {
        java.util.Map<B, Long> shots = reflected.get(player);
        return DilationTiming.parryReady(now, shots == null ? null : shots.get(bullet), cooldown);
    }

    void record(P player, B bullet, long now) {
        reflected.computeIfAbsent(player, ignored -> new java.util.WeakHashMap<>()).put(bullet, now);
    }
}
