// Stand-in for Minecraft's class_3417 (SoundEvents): the vanilla sounds the mod plays.
package net.minecraft;

/**
 * These sounds are only built from their ids and never registered, while the game registers each
 * one in its sound registry.
 */
public class class_3417 {
    public static final class_3414 field_14701 = of("entity.player.attack.sweep");
    public static final class_3414 field_14706 = of("entity.player.attack.strong");
    public static final class_3414 field_14927 = of("entity.generic.hurt");
    public static final class_3414 field_14999 = of("item.shield.block");
    public static final class_3414 field_15016 = of("block.anvil.land");
    public static final class_3414 field_15081 = of("entity.arrow.hit");
    public static final class_6880.class_6883<class_3414> field_15150 = new class_6880.class_6883<>(of("entity.arrow.hit_player"));
    public static final class_6880.class_6883<class_3414> field_15152 = new class_6880.class_6883<>(of("entity.generic.explode"));
    public static final class_3414 field_15222 = of("item.bottle.fill");
    public static final class_6880<class_3414> field_21866 = class_6880.method_40223(of("item.armor.equip_netherite"));
    public static final class_3414 field_38068 = of("block.amethyst_block.chime");

    private static class_3414 of(String id) {
        return class_3414.method_47908(class_2960.method_60656(id));
    }
}
