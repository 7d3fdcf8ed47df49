// Stand-in for Minecraft's class_3489 (ItemTags): the vanilla tags the mod reads.
package net.minecraft;

public class class_3489 {
    public static final class_6862<class_1792> field_42611 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("swords"));
    public static final class_6862<class_1792> field_42612 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("axes"));
}
