// Stand-in for Minecraft's class_1330 (BodyControl).
package net.minecraft;

public class class_1330 {
    public class_1308 field_6356;

    public class_1330(class_1308 mob) {
        this.field_6356 = mob;
    }

    public void method_6224() {
    }
}
