// Stand-in for Minecraft's class_3540 (Smoother): eases a stream of deltas; each call gives a
// share of what is still owed, so the sum of the outputs catches up with the sum of the inputs.
package net.minecraft;

public class class_3540 {
    private double owed;

    /** clear(). */
    public void method_15428() {
        owed = 0.0;
    }

    /** smooth(value, factor): adds value to what is owed and returns the factor's share of it. */
    public double method_15429(double value, double factor) {
        owed += value;
        double step = owed * Math.max(0.0, Math.min(1.0, factor));
        owed -= step;
        return step;
    }
}
