/*
 * Registers the neural stabilization effect and applies, reads and times it on players, encoding
 * the stabilizer dose as the effect amplifier. register must run before stabilize. The read
 * methods check for a missing registration and then report no dose and zero ticks.
 */
package net.evvenia.item;

import java.util.function.BiConsumer;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_4081;
import net.minecraft.class_7923;

public final class ModEffects {
    private ModEffects() {}

    public static final int STABILIZER_SECONDS = 20;

    /**
     * Set only by register, and stays null until then.
     */
    private static class_1291 neuralStabilization;

    public static void register(BiConsumer<class_2960, class_1291> consumer) {
        neuralStabilization = new class_1291(
            class_4081.field_18271, 0x8B68D4) {
        };

        consumer.accept(class_2960.method_60655("evvenia", "neural_stabilization"), neuralStabilization);
    }

    public static void stabilize(class_1657 player) {
        stabilize(player, StabilizerDose.STANDARD);
    }

    public static void stabilize(class_1657 player, StabilizerDose dose) {
        // The current instance is removed first so the new dose replaces it with its own duration
        // and amplifier. STRONG gives 10 * 20 = 200 ticks at amplifier 2.
        player.method_6016(class_7923.field_41174.method_47983(neuralStabilization));

        // The dose is stored as the effect amplifier
        player.method_6092(new class_1293(
                class_7923.field_41174.method_47983(neuralStabilization),
                dose.seconds * 20,
                dose.ordinal()));
    }

    public static StabilizerDose activeDose(class_1657 player) {
        if (neuralStabilization == null) return null;
        class_1293 inst = player.method_6112(class_7923.field_41174.method_47983(neuralStabilization));
        // The amplifier is mapped back through fromAmplifier, so an unknown amplifier reads as
        // MILD rather than null.
        return inst == null ? null : StabilizerDose.fromAmplifier(inst.method_5578());
    }

    public static boolean isStabilized(class_1657 player) {
        return activeDose(player) != null;
    }

    public static int remainingTicks(class_1657 player) {
        if (neuralStabilization == null) return 0;
        class_1293 inst = player.method_6112(class_7923.field_41174.method_47983(neuralStabilization));
        return inst == null ? 0 : inst.method_5584();
    }
}
