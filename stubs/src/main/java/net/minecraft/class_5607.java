// Stand-in for Minecraft's class_5607 (TexturedModelData): model data with its texture size;
// createModel() bakes a fresh ModelPart tree.
package net.minecraft;

public class class_5607 {
    private final class_5609 data;
    private final int textureWidth;
    private final int textureHeight;

    private class_5607(class_5609 data, int textureWidth, int textureHeight) {
        this.data = data;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
    }

    /** of(modelData, textureWidth, textureHeight). */
    public static class_5607 method_32110(class_5609 data, int textureWidth, int textureHeight) {
        return new class_5607(data, textureWidth, textureHeight);
    }

    /** Not in the game under this name: bakes the root part. */
    public class_630 createModel() {
        return data.method_32111().createPart(textureWidth, textureHeight);
    }

    public class_5609 data() { return data; }
    public int textureWidth() { return textureWidth; }
    public int textureHeight() { return textureHeight; }
}
