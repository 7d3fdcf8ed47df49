// Stand-in for Minecraft's class_1058 (Sprite): a texture region in an atlas.
package net.minecraft;

import stubs.render.RenderStats;

public class class_1058 {
    private final class_2960 atlas;
    private final class_2960 id;

    public class_1058(class_2960 atlas, class_2960 id) {
        this.atlas = atlas;
        this.id = id;
    }

    public class_2960 atlas() { return atlas; }
    public class_2960 id() { return id; }

    /** getTextureSpecificVertexConsumer(consumer): the same consumer (UVs are not remapped here). */
    public class_4588 method_24108(class_4588 consumer) {
        RenderStats.texture(id);
        return consumer;
    }
}
