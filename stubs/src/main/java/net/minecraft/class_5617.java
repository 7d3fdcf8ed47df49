// Stand-in for Minecraft's class_5617 (EntityRendererFactory): makes a renderer from a context.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T, ?> create(class_5617.class_5618 context);

    class class_5618 {
        private final class_5599 models;
        private final class_10442 itemModels = new class_10442();

        public class_5618(class_5599 models) {
            this.models = models;
        }

        public class_630 method_32167(class_5601 layer) {
            return models.method_32072(layer);
        }

        /** Not in the game under this name: the item model manager (getItemModelManager). */
        public class_10442 itemModels() {
            return itemModels;
        }
    }
}
