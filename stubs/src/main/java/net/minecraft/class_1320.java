// Stand-in for Minecraft's class_1320 (EntityAttribute): an attribute with its default value.
package net.minecraft;

public record class_1320(String translationKey, double defaultValue) {
}
