// Stand-in for Minecraft's class_631 (ClientChunkManager).
package net.minecraft;

public class class_631 extends class_2802 {
}
