// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): the client's side of the connection.
package net.minecraft;

public class class_634 {
}
