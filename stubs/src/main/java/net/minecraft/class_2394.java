// Stand-in for Minecraft's class_2394 (ParticleEffect): a particle to spawn, with its type.
package net.minecraft;

public interface class_2394 {
    /** Not in the game under this name: the particle type. */
    class_2396<?> type();
}
