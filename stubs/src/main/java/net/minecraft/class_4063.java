// Stand-in for Minecraft's class_4063 (CloudRenderMode).
package net.minecraft;

public enum class_4063 {
    OFF, FAST, FANCY
}
