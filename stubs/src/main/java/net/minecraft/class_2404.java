// Stand-in for Minecraft's class_2404 (FluidBlock): a fluid has no collision shape.
package net.minecraft;

public class class_2404 extends class_4970 {
    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.EMPTY;
    }
}
