// Stand-in for Minecraft's class_759 (HeldItemRenderer): draws nothing; counts first-person items.
package net.minecraft;

public class class_759 {
    private int rendered;

    /** renderFirstPersonItem(player, tickDelta, pitch, hand, swingProgress, stack, equipProgress, matrices, queue, light) (1.21.9+: a render command queue). */
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                            class_1799 stack, float equipProgress, class_4587 matrices, class_11659 queue, int light) {
        rendered++;
    }

    public int rendered() { return rendered; }
}
