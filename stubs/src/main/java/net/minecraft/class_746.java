// Stand-in for Minecraft's class_746 (ClientPlayerEntity): the client's own player. The host
// keeps it at its server copy's position, as the network would.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_638 world) {
        super(world);
    }
}
