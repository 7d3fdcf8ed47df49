// Stand-in for Minecraft's class_8109 (DamageSources): makes the damage sources the mod uses.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48802(class_1657 player) { return new class_1282("player", player, player); }
    public class_1282 method_48803(class_1665 arrow, class_1297 owner) { return new class_1282("arrow", arrow, owner); }
    public class_1282 method_48830() { return new class_1282("generic", null, null); }
}
