// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: only the draw-mode enum the mod reads.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum class_5596 {
        field_27382
    }
}
