// Stand-in for Minecraft's class_765 (LightmapTextureManager): a type only.
package net.minecraft;

public class class_765 {
}
