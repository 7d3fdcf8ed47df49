/*
 * Defines the Zetatech variant by passing fixed settings to BaseEvveniaItem and adds no other
 * behaviour.
 */
package net.evvenia.item;

import net.minecraft.class_124;
import net.minecraft.class_1814;

public class ZetatechEvveniaItem extends BaseEvveniaItem {

    public ZetatechEvveniaItem() {
        // Its second argument, 1, is the smallest among the five variants, which use 1 through 5.
        super("zetatech_evvenia", 1, "Zetatech Mk.1 Evvenia", "ZETATECH MK.1",
                class_124.field_1060, 0.35, 0.4f, 100, 3.0, 0.0, 0.04, 0.0, class_1814.field_8907);
    }
}
