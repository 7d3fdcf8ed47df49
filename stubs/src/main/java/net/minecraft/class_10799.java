// Stand-in for Minecraft's class_10799 (RenderPipelines): the pipelines the mod names.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    /** GUI_TEXTURED */
    public static final RenderPipeline field_56883 = new RenderPipeline("gui_textured");
}
