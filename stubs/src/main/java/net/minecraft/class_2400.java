// Stand-in for Minecraft's class_2400 (SimpleParticleType): a particle type with no options, so
// the type is its own particle effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(String name, boolean alwaysShow) {
        super(name, alwaysShow);
    }

    @Override
    public class_2400 type() { return this; }
}
