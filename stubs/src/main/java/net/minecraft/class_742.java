// Stand-in for Minecraft's class_742 (AbstractClientPlayerEntity).
package net.minecraft;

public abstract class class_742 extends class_1657 {
    /**
     * Always the wide Steve skin here, unlike the game, which looks up each player's skin.
     */
    private final class_8685 skin = new class_8685(new class_10726(class_2960.method_60656("textures/entity/player/wide/steve.png")), class_7920.field_41123);

    protected class_742(class_638 world) {
        super(world);
    }

    public class_8685 method_52814() { return skin; }
}
