// Stand-in for Minecraft's class_1132 (IntegratedServer): the single-player server the host runs.
package net.minecraft;

public class class_1132 extends net.minecraft.server.MinecraftServer {
}
