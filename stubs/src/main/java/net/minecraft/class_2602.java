// Stand-in for Minecraft's class_2602 (ClientPlayPacketListener): a type only.
package net.minecraft;

public interface class_2602 extends class_2547 {
}
