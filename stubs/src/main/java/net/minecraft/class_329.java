// Stand-in for Minecraft's class_329 (InGameHud): the HUD; render draws nothing itself (the
// mod's HUD is added to it by a mixin) and counts its frames.
package net.minecraft;

public class class_329 {
    private int frames;

    /** render(context, tickCounter). */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        frames++;
    }

    /** Not in the game: how many times render ran. */
    public int frames() { return frames; }
}
