// Stand-in for Minecraft's class_265 (VoxelShape): empty or one full cube.
package net.minecraft;

public abstract class class_265 {
    public abstract boolean method_1110();
}
