// Stand-in for Minecraft's class_1304 (EquipmentSlot).
package net.minecraft;

public enum class_1304 {
    field_6173, field_6171, field_6166, field_6172, field_6174, field_6169
}
