// Stand-in for Minecraft's class_9779 (RenderTickCounter): the partial tick of a frame.
package net.minecraft;

public interface class_9779 {
    /** getTickDelta(ignoreFreeze). */
    float method_60637(boolean ignoreFreeze);

    /** Not in the game: a counter that always gives this partial tick. */
    static class_9779 constant(float tickDelta) {
        return ignoreFreeze -> tickDelta;
    }
}
