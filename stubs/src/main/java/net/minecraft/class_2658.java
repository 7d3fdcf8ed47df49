// Stand-in for Minecraft's class_2658 (CustomPayloadS2CPacket): a packet that carries one payload.
package net.minecraft;

public record class_2658(class_8710 comp_1646) implements class_2596<class_2602> {
}
