// Stand-in for Minecraft's class_5629 (PlayerAssociatedNetworkHandler).
package net.minecraft;

public interface class_5629 {
    class_3222 method_32311();
}
