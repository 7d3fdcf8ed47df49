// Stand-in for Minecraft's class_9129 (RegistryByteBuf): the buffer play payloads are coded in.
package net.minecraft;

public class class_9129 extends class_2540 {
}
