/*
 * Builds a spine-shaped model from two parts, "main_spine" and "conduits", and draws them through
 * separate calls so each can be given its own buffer, light and color. getTexturedModelData
 * registers the parts by name on a 64 by 64 layout, and the constructor looks up the same names,
 * so renaming one side alone breaks the pairing.
 */
package net.evvenia.client.model;

import net.minecraft.class_10055;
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

public class EvveniaSpineModel extends class_3879<class_10055> {
   public static final class_5601 LAYER_LOCATION;
   private final class_630 mainSpine;
   private final class_630 conduits;

   public EvveniaSpineModel(class_630 root) {
      super(root, class_12249::method_75994);
      this.mainSpine = root.method_32086("main_spine");
      this.conduits = root.method_32086("conduits");
   }

   public static class_5607 getTexturedModelData() {
      class_5609 modelData = new class_5609();
      class_5610 root = modelData.method_32111();
      // Four vertebra boxes start at y 4.2, 5.6, 7.0 and 8.4, each 1.2 tall, which leaves 0.2
      // gaps, and a 2.0-tall end piece runs from 9.8 to 11.8. Side boxes come in mirrored pairs
      // that share texture offsets: -4.4 + 1.6 = -2.8 mirrors the box that starts at 2.8.
      root.method_32117("main_spine", class_5606.method_32108().method_32101(0, 0).method_32098(-3.0F, 0.5F, 2.0F, 6.0F, 3.5F, 2.0F, class_5605.field_27715).method_32101(16, 0).method_32098(-2.5F, -0.5F, 2.2F, 5.0F, 1.0F, 1.6F, class_5605.field_27715).method_32101(34, 0).method_32098(-3.8F, 1.0F, 2.2F, 1.0F, 2.0F, 1.6F, class_5605.field_27715).method_32101(34, 0).method_32098(2.8F, 1.0F, 2.2F, 1.0F, 2.0F, 1.6F, class_5605.field_27715).method_32101(0, 24).method_32098(-1.8F, 4.2F, 2.0F, 3.6F, 1.2F, 1.8F, class_5605.field_27715).method_32101(0, 29).method_32098(-1.8F, 5.6F, 2.0F, 3.6F, 1.2F, 1.8F, class_5605.field_27715).method_32101(0, 34).method_32098(-1.8F, 7.0F, 2.0F, 3.6F, 1.2F, 1.8F, class_5605.field_27715).method_32101(0, 39).method_32098(-1.8F, 8.4F, 2.0F, 3.6F, 1.2F, 1.7F, class_5605.field_27715).method_32101(0, 48).method_32098(-2.2F, 9.8F, 2.0F, 4.4F, 2.0F, 1.8F, class_5605.field_27715).method_32101(32, 24).method_32098(-4.4F, 2.5F, 0.5F, 1.6F, 1.0F, 2.2F, class_5605.field_27715).method_32101(32, 24).method_32098(2.8F, 2.5F, 0.5F, 1.6F, 1.0F, 2.2F, class_5605.field_27715).method_32101(32, 29).method_32098(-4.4F, 5.5F, 0.8F, 1.6F, 1.0F, 2.0F, class_5605.field_27715).method_32101(32, 29).method_32098(2.8F, 5.5F, 0.8F, 1.6F, 1.0F, 2.0F, class_5605.field_27715).method_32101(32, 34).method_32098(-4.4F, 8.5F, 1.0F, 1.6F, 1.0F, 1.8F, class_5605.field_27715).method_32101(32, 34).method_32098(2.8F, 8.5F, 1.0F, 1.6F, 1.0F, 1.8F, class_5605.field_27715), class_5603.field_27701);
      // A single strip from y 0.8 to 11.8 (0.8 + 11.0), ending level with the bottom of the end
      // piece; it reuses the (0, 24) offset of the first vertebra.
      root.method_32117("conduits", class_5606.method_32108().method_32101(0, 24).method_32098(-0.6F, 0.8F, 3.5F, 1.2F, 11.0F, 0.5F, class_5605.field_27715), class_5603.field_27701);
      return class_5607.method_32110(modelData, 64, 64);
   }

   public void renderMain(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
      this.mainSpine.method_22699(matrices, vertices, light, overlay, color);
   }

   /**
    * Draws only the conduits part; renderMain must be called separately for the rest of the spine.
    */
   public void renderEmissive(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
      this.conduits.method_22699(matrices, vertices, light, overlay, color);
   }

   static {
      LAYER_LOCATION = new class_5601(class_2960.method_60655("evvenia", "evvenia_spine"), "main");
   }
}
