// Stand-in for Minecraft's class_10017 (EntityRenderState): what an entity renderer reads to draw
// one entity in one frame, copied out of the entity beforehand.
package net.minecraft;

public class class_10017 {
    /** x */
    public double field_53325;
    /** y */
    public double field_53326;
    /** z */
    public double field_53327;
    /** invisible */
    public boolean field_53333;
    /** light (packed) */
    public int field_61820 = 0xF000F0;
    /** Not in the game under this name: the name label to show (displayName), null for none. */
    public class_2561 displayName;

    /** Not in the game under this name: the entity type the state was taken from. */
    public class_1299<?> entityType;
    /** Not in the game under this name: the entity's age in ticks plus the partial tick. */
    public float age;
}
