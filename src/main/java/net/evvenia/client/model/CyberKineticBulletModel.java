/*
 * Defines a two-part model, a slug-shaped "bullet" of five boxes and a "tracer" trail behind it,
 * and lets callers draw each part on its own. getTexturedModelData registers both parts by string
 * name on a 64 by 64 layout, and the constructor looks up those same names on the built root, so
 * the strings in both places must stay identical. renderBullet and renderTracer each pass their
 * arguments unchanged to one stored part.
 */
package net.evvenia.client.model;

import net.minecraft.class_12249;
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
import net.minecraft.class_9999;

public class CyberKineticBulletModel extends class_3879<class_9999> {
   public static final class_5601 LAYER_LOCATION;
   private final class_630 bullet;
   private final class_630 tracer;

   public CyberKineticBulletModel(class_630 root) {
      super(root, class_12249::method_75994);
      this.bullet = root.method_32086("bullet");
      this.tracer = root.method_32086("tracer");
   }

   public static class_5607 getTexturedModelData() {
      class_5609 modelData = new class_5609();
      class_5610 root = modelData.method_32111();
      // The boxes chain end to end along x: -2.2+0.7 = -1.5, -1.5+2.0 = 0.5, 0.5+1.2 = 1.7,
      // 1.7+0.8 = 2.5, and the short box at -0.8 overlaps the body, so the slug spans x from -2.2
      // to 2.5.
      class_5606 bulletBuilder = class_5606.method_32108().method_32101(0, 0).method_32098(-1.5F, -0.4F, -0.4F, 2.0F, 0.8F, 0.8F, class_5605.field_27715).method_32101(0, 10).method_32098(-0.8F, -0.45F, -0.45F, 0.7F, 0.9F, 0.9F, class_5605.field_27715).method_32101(10, 10).method_32098(-2.2F, -0.35F, -0.35F, 0.7F, 0.7F, 0.7F, class_5605.field_27715).method_32101(20, 0).method_32098(0.5F, -0.3F, -0.3F, 1.2F, 0.6F, 0.6F, class_5605.field_27715).method_32101(28, 0).method_32098(1.7F, -0.15F, -0.15F, 0.8F, 0.3F, 0.3F, class_5605.field_27715);
      root.method_32117("bullet", bulletBuilder, class_5603.field_27701);
      // The first two boxes each have a zero y or z extent, giving two crossed flat planes from x
      // -8.0 to -1.5; the thin core box also ends at -1.5, where the bullet body begins.
      class_5606 tracerBuilder = class_5606.method_32108().method_32101(0, 20).method_32098(-8.0F, 0.0F, -0.3F, 6.5F, 0.0F, 0.6F, class_5605.field_27715).method_32101(0, 40).method_32098(-8.0F, -0.3F, 0.0F, 6.5F, 0.6F, 0.0F, class_5605.field_27715).method_32101(24, 20).method_32098(-5.0F, -0.15F, -0.15F, 3.5F, 0.3F, 0.3F, class_5605.field_27715);
      root.method_32117("tracer", tracerBuilder, class_5603.field_27701);
      return class_5607.method_32110(modelData, 64, 64);
   }

   public void renderBullet(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
      this.bullet.method_22699(matrices, vertices, light, overlay, color);
   }

   public void renderTracer(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
      this.tracer.method_22699(matrices, vertices, light, overlay, color);
   }

   static {
      LAYER_LOCATION = new class_5601(class_2960.method_60655("evvenia", "cyber_bullet"), "main");
   }
}
