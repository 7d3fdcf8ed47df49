/*
 * Defines the Dynalar item variant purely through fixed constructor arguments.
 */
package net.evvenia.item;

import net.minecraft.class_124;
import net.minecraft.class_1814;

public class DynalarEvveniaItem extends BaseEvveniaItem {

    public DynalarEvveniaItem() {
        // Arguments are positional, so swapping two of the same type would silently change which
        // setting each value feeds.
        super("dynalar_evvenia", 2, "Dynalar Mk.3 Evvenia", "DYNALAR MK.3",
                class_124.field_1078, 0.20, 0.7f, 120, 4.0, 1.0, 0.07, 0.0, class_1814.field_8903);
    }
}
