// Stand-in for Minecraft's class_1294 (StatusEffects): the vanilla effects the mod applies.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5916 = class_6880.method_40223(new class_1291(class_4081.field_18272, 0x551D4A) { });
    public static final class_6880<class_1291> field_5919 = class_6880.method_40223(new class_1291(class_4081.field_18272, 0x1F1F23) { });
}
