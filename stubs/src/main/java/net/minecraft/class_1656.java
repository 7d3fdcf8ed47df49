// Stand-in for Minecraft's class_1656 (PlayerAbilities).
package net.minecraft;

public class class_1656 {
    public boolean field_7477;
    public boolean field_7479;
}
