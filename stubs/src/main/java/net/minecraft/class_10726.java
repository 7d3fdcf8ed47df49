// Stand-in for Minecraft's class_10726 (an asset reference): the texture id of a skin.
package net.minecraft;

public record class_10726(class_2960 comp_3627) {
}
