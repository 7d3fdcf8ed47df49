// Stand-in for Minecraft's class_1922 (BlockView).
package net.minecraft;

public interface class_1922 {
    class_3610 method_8316(class_2338 pos);
    class_2680 method_8320(class_2338 pos);
    class_3965 method_17742(class_3959 context);
}
