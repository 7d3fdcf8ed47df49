// Stand-in for Minecraft's com.mojang.blaze3d.textures.GpuTexture: no GPU here, so a texture has no GL id.
package com.mojang.blaze3d.textures;

public class GpuTexture {
}
