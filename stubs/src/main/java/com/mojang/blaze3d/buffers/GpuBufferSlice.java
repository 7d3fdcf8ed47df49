// Stand-in for Minecraft's com.mojang.blaze3d.buffers.GpuBufferSlice: a type only.
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
