// Stand-in for Minecraft's class_3486 (FluidTags): the water tag.
package net.minecraft;

public class class_3486 {
    public static final class_6862<?> field_15517 = class_6862.method_40092(class_5321.ofRegistry(class_2960.method_60656("fluid")),
            class_2960.method_60656("water"));
}
