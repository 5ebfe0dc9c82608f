// Plain stand-in for a Minecraft class (intermediary name), written for this project: members the mod calls only.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in for client.util.math.MatrixStack: a stack of transforms. */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22903() { class_4665 top = stack.peek(); stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal))); } // push
    public void method_22909() { stack.pop(); } // pop
    public boolean method_22911() { return stack.size() == 1; } // isEmpty
    public class_4665 method_23760() { return stack.peek(); } // peek
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); } // translate
    public void method_46416(float x, float y, float z) { stack.peek().position.translate(x, y, z); } // translate
    public void method_22905(float x, float y, float z) { stack.peek().position.scale(x, y, z); } // scale
    public void method_22907(Quaternionf rotation) { stack.peek().position.rotate(rotation); stack.peek().normal.rotate(rotation); } // multiply

    /** Stand-in for client.util.math.MatrixStack$Entry. */
    public static class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;
        class_4665(Matrix4f position, Matrix3f normal) { this.position = position; this.normal = normal; }
        public Matrix4f method_23761() { return position; } // getPositionMatrix
        public Matrix3f method_23762() { return normal; } // getNormalMatrix
    }
}
