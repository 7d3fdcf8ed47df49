// Stand-in for Minecraft's class_1667 (ArrowEntity): the plain arrow the host shoots.
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }
}
