// Stand-in for Minecraft's class_4970 (AbstractBlock): a block is air or solid (a full cube).
package net.minecraft;

public abstract class class_4970 {
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return state.method_26220(world, pos);
    }

    public abstract static class class_4971 {
        protected final boolean solid;

        protected class_4971(boolean solid) {
            this.solid = solid;
        }

        /**
         * Always false here; the game checks the block's registry tags.
         */
        public boolean method_26164(class_6862<?> tag) { return false; }
        public boolean method_26215() { return !solid; }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return solid ? class_259.method_1077() : class_259.EMPTY; }
        public class_3610 method_26227() { return class_3610.EMPTY; }
        public boolean method_26234(class_1922 world, class_2338 pos) { return solid; }
    }
}
