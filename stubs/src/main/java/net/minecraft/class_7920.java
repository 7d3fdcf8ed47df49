// Stand-in for Minecraft's class_7920 (player model type): slim or wide arms.
package net.minecraft;

public enum class_7920 {
    field_41122, field_41123
}
