// Stand-in for Minecraft's class_4587 (MatrixStack): a real stack of entries, each a position
// matrix and a normal matrix (JOML), changed by translate, scale and rotate as the game does.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Quaternionfc;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** push(): a copy of the top entry goes on top. */
    public void method_22903() {
        stack.addLast(stack.getLast().copy());
    }

    /** pop(): drops the top entry; the first entry cannot be popped. */
    public void method_22909() {
        if (stack.size() <= 1) throw new IllegalStateException("Matrix stack underflow");
        stack.removeLast();
    }

    /** peek(): the top entry (live, not a copy). */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Not in the game: how many entries are on the stack (1 when balanced). */
    public int depth() {
        return stack.size();
    }

    /** translate(double x, y, z). */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate(float x, y, z). */
    public void method_46416(float x, float y, float z) {
        stack.getLast().position.translate(x, y, z);
    }

    /** scale(x, y, z): the normal matrix takes the inverse scale (a uniform scale only its sign). */
    public void method_22905(float x, float y, float z) {
        class_4665 top = stack.getLast();
        top.position.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) top.normal.scale(-1f);
        } else if (x != 0 && y != 0 && z != 0) {
            top.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    /** multiply(rotation). */
    public void method_22907(Quaternionfc rotation) {
        class_4665 top = stack.getLast();
        top.position.rotate(rotation);
        top.normal.rotate(rotation);
    }

    /** multiplyPositionMatrix(matrix): the normal matrix takes its inverse transpose. */
    public void method_34425(Matrix4fc matrix) {
        class_4665 top = stack.getLast();
        top.position.mul(matrix);
        Matrix3f n = new Matrix3f();
        matrix.get3x3(n);
        if (Math.abs(n.determinant()) > 1e-12f) {
            top.normal.mul(n.invert().transpose());
        }
    }

    /** Stand-in for MatrixStack.Entry: a position matrix and a normal matrix. */
    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        public class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        /** getPositionMatrix(). */
        public Matrix4f method_23761() { return position; }

        /** getNormalMatrix(). */
        public Matrix3f method_23762() { return normal; }

        /** Not in the game under this name: a deep copy. */
        public class_4665 copy() {
            return new class_4665(new Matrix4f(position), new Matrix3f(normal));
        }
    }
}
