/*
 * Finds one world point where two swings meet: the midpoint between the closest points of two
 * segments, each clamped to its segment.
 */
package net.evvenia.engine.combat;

import net.minecraft.class_243;

/** Segment geometry that gives a clash a single world contact point. */
public final class ClashGeometry {
    private ClashGeometry() {}

    public static class_243 contact(class_243 a1, class_243 a2, class_243 b1, class_243 b2) {
        class_243 u = a2.method_1020(a1);
        class_243 v = b2.method_1020(b1);
        class_243 w = a1.method_1020(b1);
        double aa = u.method_1027();
        double bb = v.method_1027();
        double ab = u.method_1026(v);
        double denominator = aa * bb - ab * ab;
        // Near-parallel segments make the solve unstable, so the midpoint of the two segment
        // midpoints is used instead.
        if (denominator < 1.0e-8) return a1.method_35590(a2, 0.5).method_35590(b1.method_35590(b2, 0.5), 0.5);
        double d = u.method_1026(w);
        double e = v.method_1026(w);
        // Example: a (0,0,0)-(2,0,0) and b (1,1,-1)-(1,1,1) give s = t = 0.5 and contact
        // (1,0.5,0).
        double s = clamp((ab * e - bb * d) / denominator);
        double t = clamp((aa * e - ab * d) / denominator);
        return a1.method_1019(u.method_1021(s)).method_35590(b1.method_1019(v.method_1021(t)), 0.5);
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
