// Stand-in for Minecraft's class_2802 (ChunkManager): every chunk is loaded.
package net.minecraft;

public abstract class class_2802 {
    public boolean method_12123(int x, int z) { return true; }
}
