// Stand-in for Minecraft's class_1282 (DamageSource): a kind name and the entities behind it.
package net.minecraft;

public class class_1282 {
    public final String name;
    public final class_1297 source;
    public final class_1297 attacker;

    public class_1282(String name, class_1297 source, class_1297 attacker) {
        this.name = name;
        this.source = source;
        this.attacker = attacker;
    }

    public class_1297 method_5529() { return attacker; }
    public class_1297 method_5526() { return source; }
}
