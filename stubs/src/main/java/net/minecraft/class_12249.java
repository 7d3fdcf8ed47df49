// Stand-in for Minecraft's class_12249 (RenderLayers, 1.21.11): factories of the render layers
// the mod draws with; each hands out one shared layer per texture.
package net.minecraft;

public class class_12249 {
    /** entityCutoutNoCull(texture). */
    public static class_1921 method_75994(class_2960 texture) { return class_1921.of("entity_cutout_no_cull", texture); }

    /** entityTranslucent(texture). */
    public static class_1921 method_76000(class_2960 texture) { return class_1921.of("entity_translucent", texture); }

    /** lightning(). */
    public static class_1921 method_76003() { return class_1921.of("lightning", null); }

    /** eyes(texture). */
    public static class_1921 method_76014(class_2960 texture) { return class_1921.of("eyes", texture); }

    /** debugQuads(). */
    public static class_1921 method_76023() { return class_1921.of("debug_quads", null); }
}
