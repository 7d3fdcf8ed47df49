// Stand-in for Minecraft's class_1941 (CollisionView).
package net.minecraft;

public interface class_1941 {
    boolean method_8587(class_1297 entity, class_238 box);
    class_2784 method_8621();
    Iterable<class_265> method_20812(class_1297 entity, class_238 box);
}
