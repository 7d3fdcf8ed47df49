// Stand-in for Minecraft's class_1269 (ActionResult).
package net.minecraft;

public interface class_1269 {
    class_1269 field_5811 = new class_1269() { };
    class_1269 field_21466 = new class_1269() { };
    class_1269 field_5814 = new class_1269() { };
}
