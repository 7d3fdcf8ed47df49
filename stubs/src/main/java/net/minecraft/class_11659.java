// Stand-in for Minecraft's class_11659 (OrderedRenderCommandQueue): a render command queue with
// numbered batches; what is submitted to it goes to batch 0.
package net.minecraft;

public interface class_11659 extends class_11785 {
    /** getBatchingQueue(order). */
    class_11785 method_73529(int order);

    /** Stand-in for OrderedRenderCommandQueue.Custom: draws its own vertices. */
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 entry, class_4588 vertices);
    }
}
