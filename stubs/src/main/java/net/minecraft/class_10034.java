// Stand-in for Minecraft's class_10034 (BipedEntityRenderState): a humanoid's render state.
package net.minecraft;

public class class_10034 extends class_10042 {
    /** equippedChestStack */
    public class_1799 field_53418 = class_1799.field_8037;
    /** Not in the game under this name: the main-hand item's render state (rightHandItemState). */
    public final class_10444 mainHandItem = new class_10444();
}
