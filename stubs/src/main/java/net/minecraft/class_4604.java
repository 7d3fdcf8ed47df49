// Stand-in for Minecraft's class_4604 (Frustum): keeps its matrices and camera position; nothing
// is culled here (every box is visible), and the checks are counted.
package net.minecraft;

import org.joml.Matrix4f;

public class class_4604 {
    private final Matrix4f positionMatrix;
    private final Matrix4f projectionMatrix;
    private double x;
    private double y;
    private double z;
    private int checks;

    public class_4604(Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        this.positionMatrix = new Matrix4f(positionMatrix);
        this.projectionMatrix = new Matrix4f(projectionMatrix);
    }

    /** setPosition(x, y, z). */
    public void method_23088(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** isVisible(box): always true here. */
    public boolean method_23093(class_238 box) {
        checks++;
        return true;
    }

    public Matrix4f positionMatrix() { return positionMatrix; }
    public Matrix4f projectionMatrix() { return projectionMatrix; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    /** Not in the game: how many boxes were checked. */
    public int checks() { return checks; }
}
