// Stand-in for Minecraft's class_10442 (ItemModelManager): fills an item render state.
package net.minecraft;

public class class_10442 {
    /** updateForLivingEntity(state, stack, displayContext, entity). */
    public void method_65597(class_10444 state, class_1799 stack, class_811 displayContext, class_1309 entity) {
        state.method_65605();
        state.set(stack, displayContext);
    }
}
