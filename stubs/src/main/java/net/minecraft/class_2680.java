// Stand-in for Minecraft's class_2680 (BlockState): air, stone or water (a fluid block).
package net.minecraft;

public class class_2680 extends class_4970.class_4971 {
    public static final class_2680 AIR = new class_2680(false, null, class_3610.EMPTY);
    public static final class_2680 STONE = new class_2680(true, null, class_3610.EMPTY);
    public static final class_2680 WATER = new class_2680(false, new class_2404(), class_3610.WATER);

    /** Not in the game under this name: the block (getBlock); null for air and stone. */
    public final class_4970 block;
    private final class_3610 fluid;

    private class_2680(boolean solid, class_4970 block, class_3610 fluid) {
        super(solid);
        this.block = block;
        this.fluid = fluid;
    }

    @Override
    public class_3610 method_26227() { return fluid; }

    @Override
    public String toString() {
        return solid ? "stone" : block != null ? "water" : "air";
    }
}
