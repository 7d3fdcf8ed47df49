// Stand-in for Minecraft's class_4081 (StatusEffectCategory).
package net.minecraft;

public enum class_4081 {
    field_18271, field_18272, field_18273
}
