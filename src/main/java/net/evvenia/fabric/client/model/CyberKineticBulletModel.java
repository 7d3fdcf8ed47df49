/*
 * Defines a small projectile mesh in two named parts, a solid body and a pair of crossed tracer
 * planes trailing behind it, and lets callers draw each part on its own. getTexturedModelData
 * builds the part tree once for LAYER_LOCATION, and the constructor then looks the two parts up in
 * a baked root by the same names, so the names on both sides must stay in step.
 * CyberKineticBulletRenderer draws the parts through renderBullet and renderTracer so each can use
 * its own texture and light.
 */
package net.evvenia.fabric.client.model;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5601;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

public class CyberKineticBulletModel extends class_3879 {
    public static final class_5601 LAYER_LOCATION = new class_5601(class_2960.method_60655("evvenia", "cyber_bullet"), "main");

    private final class_630 bullet;
    private final class_630 tracer;

    public CyberKineticBulletModel(class_630 root) {
        super(class_1921::method_23578);
        this.bullet = root.method_32086("bullet");
        this.tracer = root.method_32086("tracer");
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 root = modelData.method_32111();

        // Five cuboids along the X axis form the body: the main shaft spans x -1.5 to 0.5, a tail
        // block reaches back to -2.2, and two tapering tips reach forward to 2.5 (1.7 + 0.8).
        class_5606 bulletBuilder = class_5606.method_32108()
            .method_32101(0, 0).method_32098(-1.5f, -0.4f, -0.4f, 2.0f, 0.8f, 0.8f, class_5605.field_27715)
            .method_32101(0, 10).method_32098(-0.8f, -0.45f, -0.45f, 0.7f, 0.9f, 0.9f, class_5605.field_27715)
            .method_32101(10, 10).method_32098(-2.2f, -0.35f, -0.35f, 0.7f, 0.7f, 0.7f, class_5605.field_27715)
            .method_32101(20, 0).method_32098(0.5f, -0.3f, -0.3f, 1.2f, 0.6f, 0.6f, class_5605.field_27715)
            .method_32101(28, 0).method_32098(1.7f, -0.15f, -0.15f, 0.8f, 0.3f, 0.3f, class_5605.field_27715);
        root.method_32117("bullet", bulletBuilder, class_5603.field_27701);

        // Two zero-thickness planes, one flat (height 0) and one upright (depth 0), cross along x
        // -8.0 to -1.5 behind the body, with a thin core box from -5.0 to -1.5 inside them.
        class_5606 tracerBuilder = class_5606.method_32108()
            .method_32101(0, 20).method_32098(-8.0f, 0.0f, -0.3f, 6.5f, 0.0f, 0.6f, class_5605.field_27715)
            .method_32101(0, 40).method_32098(-8.0f, -0.3f, 0.0f, 6.5f, 0.6f, 0.0f, class_5605.field_27715)
            .method_32101(24, 20).method_32098(-5.0f, -0.15f, -0.15f, 3.5f, 0.3f, 0.3f, class_5605.field_27715);
        root.method_32117("tracer", tracerBuilder, class_5603.field_27701);

        // The texture offsets used above are laid out on a 64 by 64 sheet.
        return class_5607.method_32110(modelData, 64, 64);
    }

    public void renderBullet(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        bullet.method_22699(matrices, vertices, light, overlay, color);
    }

    public void renderTracer(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        tracer.method_22699(matrices, vertices, light, overlay, color);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        bullet.method_22699(matrices, vertices, light, overlay, color);
        tracer.method_22699(matrices, vertices, light, overlay, color);
    }
}
