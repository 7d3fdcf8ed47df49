// Stand-in for Minecraft's class_9999 (ProjectileEntityRenderState): a projectile's render state.
package net.minecraft;

public class class_9999 extends class_10017 {
    /** pitch */
    public float field_53257;
    /** yaw */
    public float field_53258;
}
