// Stand-in for Minecraft's class_2680 (BlockState): air or stone.
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public static final class_2680 AIR = new class_2680(false);
    public static final class_2680 STONE = new class_2680(true);

    private class_2680(boolean solid) {
        super(solid);
    }

    @Override
    public String toString() {
        return solid ? "stone" : "air";
    }
}
