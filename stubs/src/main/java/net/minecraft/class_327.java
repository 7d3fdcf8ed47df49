// Stand-in for Minecraft's class_327 (TextRenderer): measures text as 6 pixels a character,
// 9 pixels a line.
package net.minecraft;

public class class_327 {
    public final int fontHeight = 9;

    /** getWidth(text). */
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
