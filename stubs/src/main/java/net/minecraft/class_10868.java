// Stand-in for Minecraft's class_10868 (GlTexture): a GPU texture with a GL id (0: none here).
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_10868 extends GpuTexture {
    private final int glId;

    public class_10868(int glId) {
        this.glId = glId;
    }

    /** getGlId(). */
    public int method_68427() { return glId; }
}
