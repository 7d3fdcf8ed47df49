/*
 * Defines one item variant by passing fixed constructor arguments to BaseEvveniaItem, and
 * re-exposes the base equip check.
 */
package net.evvenia.item;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1814;

public class DavidEvveniaItem extends BaseEvveniaItem {

    public DavidEvveniaItem() {
        super("davids_evvenia", 5, "David's Apogee Evvenia", "DAVID'S APOGEE",
                class_124.field_1075, 0.04, 1.8f, 180, 7.0, 2.5, 0.18, 0.6, class_1814.field_8904);
    }

    /**
     * Only delegates to BaseEvveniaItem.isEquipped, so nothing here checks for this particular
     * item.
     */
    public static boolean isEquipped(class_1657 player) {
        return BaseEvveniaItem.isEquipped(player);
    }
}
