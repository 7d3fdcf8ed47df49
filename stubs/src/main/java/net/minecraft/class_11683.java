// Stand-in for Minecraft's class_11683 (ModelCommandRenderer): only its crumbling-overlay record.
package net.minecraft;

public class class_11683 {
    /** Stand-in for ModelCommandRenderer.CrumblingOverlayCommand: a break progress and its pose. */
    public record class_11792(int progress, class_4587.class_4665 entry) {}
}
