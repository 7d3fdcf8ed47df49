// Stand-in for Minecraft's class_1802 (Items): the vanilla items the mod and the host use,
// registered in the item registry (the host loads this class at bootstrap, as vanilla does).
package net.minecraft;

import java.util.List;

/**
 * Registers only these nine items, where the game's class registers every vanilla item.
 */
public class class_1802 {
    public static final class_1792 field_8102 = register("bow", new class_1753(new class_1792.class_1793()));
    public static final class_1792 field_8107 = register("arrow", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8399 = register("crossbow", new class_1764(new class_1792.class_1793()));
    public static final class_1792 field_8523 = register("iron_chestplate", new class_1792(new class_1792.class_1793().method_63682(class_1304.field_6174)));
    public static final class_1792 field_8675 = register("iron_nugget", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8743 = register("iron_helmet", new class_1792(new class_1792.class_1793().method_63682(class_1304.field_6169)));
    public static final class_1792 field_8371 = register("iron_sword", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8475 = register("iron_axe", new class_1792(new class_1792.class_1793()));
    public static final class_1792 field_8547 = register("trident", new class_1835(new class_1792.class_1793()));
    /**
     * Not in the game: fixed lists holding only the iron sword's and iron axe's identifiers.
     */
    static final List<class_2960> SWORDS = List.of(class_2960.method_60656("iron_sword"));
    static final List<class_2960> AXES = List.of(class_2960.method_60656("iron_axe"));

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
    }
}
