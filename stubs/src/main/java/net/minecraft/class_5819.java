// Stand-in for Minecraft's class_5819 (Random): backed by java.util.Random.
package net.minecraft;

import java.util.Random;

public interface class_5819 {
    int method_43048(int bound);
    float method_43057();
    double method_43058();
    double method_43059();
    boolean method_43056();

    static class_5819 method_43047() {
        // Backed by java.util.Random, not the game's own generator algorithm.
        Random random = new Random();
        return new class_5819() {
            public int method_43048(int bound) { return random.nextInt(bound); }
            public float method_43057() { return random.nextFloat(); }
            public double method_43058() { return random.nextDouble(); }
            public double method_43059() { return random.nextGaussian(); }
            public boolean method_43056() { return random.nextBoolean(); }
        };
    }
}
