/*
 * Holds the mod's item instances and hands each one to a caller-supplied registration consumer
 * under its evvenia id. Instances are built lazily on the first registerItems call, so the
 * static fields stay null until then.
 */
package net.evvenia.item;

import java.util.function.BiConsumer;

import net.minecraft.class_1792;
import net.minecraft.class_2960;

public class ModItems {
    public static class_1792 ZETATECH_EVVENIA;
    public static class_1792 DYNALAR_EVVENIA;
    public static class_1792 QIANT_EVVENIA;
    public static class_1792 MILITECH_FALCON;
    public static class_1792 DAVIDS_EVVENIA;
    public static class_1792 IMMUNOSUPPRESSANT;

    public static class_1792 NEURAL_STABILIZER;

    public static class_1792 NEURAL_STABILIZER_MILD;

    public static class_1792 NEURAL_STABILIZER_STRONG;

    public static void init() {
    }

    /**
     * Synchronized with a null check on the first field, so all nine items are created once. A
     * second call passes the same instances to the consumer again rather than new ones.
     */
    public static synchronized void registerItems(BiConsumer<class_2960, class_1792> consumer) {
        if (ZETATECH_EVVENIA == null) {
            ZETATECH_EVVENIA = new ZetatechEvveniaItem();
            DYNALAR_EVVENIA = new DynalarEvveniaItem();
            QIANT_EVVENIA = new QianTEvveniaItem();
            MILITECH_FALCON = new MilitechFalconItem();
            DAVIDS_EVVENIA = new DavidEvveniaItem();
            IMMUNOSUPPRESSANT = new ImmunosuppressantItem();
            NEURAL_STABILIZER = new NeuralStabilizerItem();
            // These paths match the ids the items are registered under below. The default
            // constructor used just above supplies neural_stabilizer for the standard dose.
            NEURAL_STABILIZER_MILD = new NeuralStabilizerItem("neural_stabilizer_mild", StabilizerDose.MILD);
            NEURAL_STABILIZER_STRONG = new NeuralStabilizerItem("neural_stabilizer_strong", StabilizerDose.STRONG);
        }

        consumer.accept(class_2960.method_60655("evvenia", "zetatech_evvenia"), ZETATECH_EVVENIA);
        consumer.accept(class_2960.method_60655("evvenia", "dynalar_evvenia"), DYNALAR_EVVENIA);
        consumer.accept(class_2960.method_60655("evvenia", "qiant_evvenia"), QIANT_EVVENIA);
        consumer.accept(class_2960.method_60655("evvenia", "militech_falcon"), MILITECH_FALCON);
        consumer.accept(class_2960.method_60655("evvenia", "davids_evvenia"), DAVIDS_EVVENIA);
        consumer.accept(class_2960.method_60655("evvenia", "immunosuppressant"), IMMUNOSUPPRESSANT);
        // The mild stabilizer is handed over before the standard one, unlike the order the fields
        // are built in, so a consumer that records order sees mild, standard, strong.
        consumer.accept(class_2960.method_60655("evvenia", "neural_stabilizer_mild"), NEURAL_STABILIZER_MILD);
        consumer.accept(class_2960.method_60655("evvenia", "neural_stabilizer"), NEURAL_STABILIZER);
        consumer.accept(class_2960.method_60655("evvenia", "neural_stabilizer_strong"), NEURAL_STABILIZER_STRONG);
    }
}
