// Stand-in for Minecraft's class_9334 (DataComponentTypes).
package net.minecraft;

/**
 * Bare, unregistered keys without codecs, unlike the game's registered component types.
 */
public class class_9334 {
    public static final class_9331<class_2561> field_49631 = new class_9331<>() { };
    public static final class_9331<class_9285> ATTRIBUTE_MODIFIERS = new class_9331<>() { };
}
