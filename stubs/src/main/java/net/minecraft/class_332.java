// Stand-in for Minecraft's class_332 (DrawContext): a GUI canvas of the scaled window size that
// draws nothing but keeps a count of every draw call by kind, the texture ids it was asked to draw
// and the strings of the text it was asked to draw (also added to RenderStats.GUI_DRAWS/TEXTURES).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import stubs.render.RenderStats;

public class class_332 {
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private int fills;
    private int gradients;
    private int borders;
    private int textures;
    private int texts;
    private final List<class_2960> textureIds = new ArrayList<>();
    private final List<String> textStrings = new ArrayList<>();

    /** A canvas of the current client's scaled window (half the window), or 427x240 without one. */
    public class_332() {
        this(scaled(true), scaled(false));
    }

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static int scaled(boolean w) {
        class_310 client = class_310.method_1551();
        if (client == null) return w ? 427 : 240;
        return (w ? client.windowWidth : client.windowHeight) / 2;
    }

    private void count() {
        RenderStats.GUI_DRAWS.incrementAndGet();
    }

    /** fill(x1, y1, x2, y2, color). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills++;
        count();
    }

    /** fillGradient(x1, y1, x2, y2, colorStart, colorEnd). */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        gradients++;
        count();
    }

    /** drawTexture(pipeline, id, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight). */
    public void method_25302(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        texture(id);
    }

    /** drawTexture(id, x1, y1, x2, y2, u1, u2, v1, v2) (full-quad form). */
    public void method_70845(class_2960 id, int x1, int y1, int x2, int y2, float u1, float u2, float v1, float v2) {
        texture(id);
    }

    private void texture(class_2960 id) {
        textures++;
        textureIds.add(id);
        RenderStats.texture(id);
        count();
    }

    /** drawText(textRenderer, text, x, y, color, shadow). */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        texts++;
        textStrings.add(text == null ? "" : text.getString());
        count();
    }

    /** drawBorder(x, y, width, height, color). */
    public void method_73198(int x, int y, int width, int height, int color) {
        borders++;
        count();
    }

    /** getScaledWindowWidth(). */
    public int method_51421() { return width; }

    /** getScaledWindowHeight(). */
    public int method_51443() { return height; }

    /** getMatrices(). */
    public Matrix3x2fStack method_51448() { return matrices; }

    // --- Not in the game: what was drawn on this canvas. ---
    public int drawCalls() { return fills + gradients + borders + textures + texts; }
    public int fills() { return fills; }
    public int gradients() { return gradients; }
    public int borders() { return borders; }
    public int textureDraws() { return textures; }
    public int textDraws() { return texts; }
    public List<class_2960> textureIds() { return Collections.unmodifiableList(textureIds); }
    public List<String> textStrings() { return Collections.unmodifiableList(textStrings); }
}
