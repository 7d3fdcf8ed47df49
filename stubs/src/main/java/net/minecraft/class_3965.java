// Stand-in for Minecraft's class_3965 (BlockHitResult).
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    /**
     * In the game this flag is insideBlock, not a miss.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
        this.missed = missed;
    }

    @Override
    public class_239.class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
    public class_2338 method_17777() { return blockPos; }
    public class_2350 method_17780() { return side; }
}
