// Stand-in for Minecraft's class_811 (ItemDisplayContext): where an item is shown.
package net.minecraft;

public enum class_811 {
    NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND,
    HEAD, GUI, GROUND, FIXED
}
