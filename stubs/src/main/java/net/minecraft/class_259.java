// Stand-in for Minecraft's class_259 (VoxelShapes).
package net.minecraft;

public class class_259 {
    /**
     * Package-private here; vanilla exposes the empty shape through a method.
     */
    static final class_265 EMPTY = new class_265() {
        public boolean method_1110() { return true; }
    };
    private static final class_265 FULL = new class_265() {
        public boolean method_1110() { return false; }
    };

    public static class_265 method_1077() { return FULL; }
}
