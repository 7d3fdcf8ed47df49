// Stand-in for Minecraft's class_8685 (SkinTextures): the skin texture and its model type.
package net.minecraft;

public record class_8685(class_10726 comp_1626, class_7920 comp_1629) {
}
