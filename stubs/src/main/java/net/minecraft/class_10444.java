// Stand-in for Minecraft's class_10444 (ItemRenderState): what an item looks like this frame.
package net.minecraft;

public class class_10444 {
    private class_1799 stack = class_1799.field_8037;
    private class_811 displayContext = class_811.NONE;

    /** clear(). */
    public void method_65605() {
        stack = class_1799.field_8037;
        displayContext = class_811.NONE;
    }

    /** Not in the game under this name: sets the item and where it is shown. */
    public void set(class_1799 stack, class_811 displayContext) {
        this.stack = stack == null ? class_1799.field_8037 : stack;
        this.displayContext = displayContext;
    }

    public class_1799 stack() { return stack; }
    public class_811 displayContext() { return displayContext; }
    public boolean isEmpty() { return stack.method_7960(); }

    /** Stand-in for ItemRenderState.Glint. */
    public static enum class_10445 {
        NONE, STANDARD, SPECIAL
    }
}
