// Stand-in for Minecraft's class_5134 (EntityAttributes): the attributes the mod reads, with vanilla's defaults.
package net.minecraft;

/**
 * The game defaults movement speed to 0.7 and attack damage to 2.0, not these values.
 */
public class class_5134 {
    public static final class_6880<class_1320> field_23718 = of("knockback_resistance", 0.0);
    public static final class_6880<class_1320> field_23719 = of("movement_speed", 0.1);
    public static final class_6880<class_1320> field_23721 = of("attack_damage", 1.0);
    public static final class_6880<class_1320> field_23723 = of("attack_speed", 4.0);
    public static final class_6880<class_1320> field_23724 = of("armor", 0.0);
    public static final class_6880<class_1320> field_23725 = of("armor_toughness", 0.0);
    public static final class_6880<class_1320> field_47761 = of("step_height", 0.6);

    private static class_6880<class_1320> of(String name, double value) {
        return class_6880.method_40223(new class_1320("attribute.name." + name, value));
    }
}
