// Stand-in for Minecraft's class_276 (Framebuffer): a colour and a depth attachment, neither
// backed by a GL texture here (GL id 0).
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_276 {
    private final GpuTexture color = new class_10868(0);
    private final GpuTexture depth = new class_10868(0);

    /** getColorAttachment(). */
    public GpuTexture method_30277() { return color; }

    /** getDepthAttachment(). */
    public GpuTexture method_30278() { return depth; }
}
