/*
 * Defines the QianT variant only through the settings its constructor passes to BaseEvveniaItem.
 */
package net.evvenia.item;

import net.minecraft.class_124;
import net.minecraft.class_1814;

public class QianTEvveniaItem extends BaseEvveniaItem {

    public QianTEvveniaItem() {
        // Uses the same class_1814 constant, field_8904, as the Militech and David variants.
        super("qiant_evvenia", 3, "QianT \"Warp Dancer\"", "QIANT WARP",
                class_124.field_1076, 0.10, 1.1f, 140, 5.0, 1.5, 0.11, 0.0, class_1814.field_8904);
    }
}
