// Stand-in for Minecraft's class_1936 (WorldAccess).
package net.minecraft;

public interface class_1936 {
    class_2802 method_8398();
    void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz);
    net.minecraft.server.MinecraftServer method_8503();
}
