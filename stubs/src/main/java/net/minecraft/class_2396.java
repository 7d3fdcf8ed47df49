// Stand-in for Minecraft's class_2396 (ParticleType): a kind of particle, named for printing.
package net.minecraft;

public class class_2396<T extends class_2394> {
    private final String name;
    private final boolean alwaysShow;

    public class_2396(String name, boolean alwaysShow) {
        this.name = name;
        this.alwaysShow = alwaysShow;
    }

    /** Not in the game under this name: the particle type's id path, e.g. "electric_spark". */
    public String name() { return name; }

    /** shouldAlwaysSpawn(). */
    public boolean alwaysShow() { return alwaysShow; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
