// Stand-in for Minecraft's class_10042 (LivingEntityRenderState): the render state of a living
// entity (body and head turn, hurt flash).
package net.minecraft;

public class class_10042 extends class_10017 {
    public float bodyYaw;
    public float relativeHeadYaw;
    public float pitch;
    public boolean hurt;
}
