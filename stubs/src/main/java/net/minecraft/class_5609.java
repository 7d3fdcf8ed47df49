// Stand-in for Minecraft's class_5609 (ModelData): holds the root part of a model being built.
package net.minecraft;

import java.util.List;

public class class_5609 {
    private final class_5610 root = new class_5610(List.of(), class_5603.field_27701);

    /** getRoot(). */
    public class_5610 method_32111() {
        return root;
    }
}
