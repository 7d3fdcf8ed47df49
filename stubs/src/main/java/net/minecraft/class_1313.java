// Stand-in for Minecraft's class_1313 (MovementType).
package net.minecraft;

public enum class_1313 {
    field_6308, field_6305
}
