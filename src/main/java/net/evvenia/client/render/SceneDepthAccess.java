/*
 * Reads GL texture ids from the main render target's two attachments, returned by colorTexture and
 * texture; each gives 0 when the attachment is not a class_10868.
 */
package net.evvenia.client.render;

import net.minecraft.class_10868;
import net.minecraft.class_310;

public final class SceneDepthAccess {
   private SceneDepthAccess() {
   }

   public static int colorTexture() {
      Object target = class_310.method_1551().method_1522().method_30277();
      return target instanceof class_10868 gl ? gl.method_68427() : 0;
   }

   public static int texture() {
      Object target = class_310.method_1551().method_1522().method_30278();
      return target instanceof class_10868 gl ? gl.method_68427() : 0;
   }
}
