// Stand-in for Minecraft's class_10055 (PlayerEntityRenderState): a player's render state.
package net.minecraft;

public class class_10055 extends class_10034 {
    /** id (the entity id) */
    public int field_53528;
    /** Not in the game under this name: the skin texture. */
    public class_2960 skin;
}
