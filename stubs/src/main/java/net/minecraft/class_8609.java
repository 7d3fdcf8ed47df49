// Stand-in for Minecraft's class_8609 (ServerCommonNetworkHandler).
package net.minecraft;

public abstract class class_8609 {
    public abstract void method_52391(class_2596<?> packet, Object listener);
}
