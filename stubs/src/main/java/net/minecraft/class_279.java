// Stand-in for Minecraft's class_279 (PostEffectProcessor): a named post-processing chain.
package net.minecraft;

public class class_279 {
    private final String name;

    public class_279(String name) {
        this.name = name;
    }

    /** getName(). */
    public String method_1260() { return name; }
}
