// Stand-in for Minecraft's class_1753 (BowItem): a type the mod tests held items against.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753(class_1792.class_1793 settings) {
        super(settings);
    }
}
