// Stand-in for Minecraft's class_2680 (BlockState): air, stone or water (no collision).
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public static final class_2680 AIR = new class_2680(false);
    public static final class_2680 STONE = new class_2680(true);
    public static final class_2680 WATER = new class_2680(false);

    private class_2680(boolean solid) {
        super(solid);
    }

    @Override
    public String toString() {
        return this == WATER ? "water" : solid ? "stone" : "air";
    }
}
