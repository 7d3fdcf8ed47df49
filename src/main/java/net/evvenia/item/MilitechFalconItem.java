/*
 * Defines the Militech variant, which differs from its siblings only in the fixed values it passes
 * to BaseEvveniaItem.
 */
package net.evvenia.item;

import net.minecraft.class_124;
import net.minecraft.class_1814;

public class MilitechFalconItem extends BaseEvveniaItem {

    public MilitechFalconItem() {
        // The escaped quotes put literal quotation marks around Falcon in the display name.
        super("militech_falcon", 4, "Militech \"Falcon\"", "MILITECH FALCON",
                class_124.field_1065, 0.06, 1.4f, 160, 6.0, 2.0, 0.15, 0.4, class_1814.field_8904);
    }
}
