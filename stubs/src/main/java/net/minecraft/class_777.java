// Stand-in for Minecraft's class_777 (BakedQuad): four vertices of a baked item/block model, as
// positions (x, y, z per corner, in model units) and a tint index.
package net.minecraft;

public record class_777(float[] positions, int tintIndex) {
    public class_777 {
        if (positions.length != 12) throw new IllegalArgumentException("a quad has 4 corners (12 floats)");
    }
}
