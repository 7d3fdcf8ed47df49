// Stand-in for Minecraft's class_3887 (FeatureRenderer): an extra layer drawn with a living
// entity (armour, held items, the mod's spine), reading its renderer's model.
package net.minecraft;

public abstract class class_3887<S extends class_10017, M extends class_583<? super S>> {
    private final class_3883<S, M> context;

    public class_3887(class_3883<S, M> context) {
        this.context = context;
    }

    /** getContextModel(). */
    public M method_17165() {
        return context.method_4038();
    }

    /** render(matrices, queue, light, state, limbAngle, limbDistance). */
    public abstract void method_4199(class_4587 matrices, class_11659 queue, int light, S state,
                                     float limbAngle, float limbDistance);
}
