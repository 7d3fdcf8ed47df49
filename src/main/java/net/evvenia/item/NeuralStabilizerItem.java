/*
 * A stabilizer item bound to one StabilizerDose, which it applies to the player through ModEffects
 * and describes in its tooltip.
 */
package net.evvenia.item;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

public final class NeuralStabilizerItem extends ImmunosuppressantItem {
    private final StabilizerDose dose;

    public NeuralStabilizerItem() {
        this("neural_stabilizer", StabilizerDose.STANDARD);
    }

    public NeuralStabilizerItem(String path, StabilizerDose dose) {
        super(path);
        this.dose = dose;
    }

    @Override protected void applyDose(class_1657 player) { ModEffects.stabilize(player, dose); }

    @Override protected List<class_2561> doseTooltip() {
        // The translation gets the dose's reduction percent and seconds as arguments: 50 and 20
        // for STANDARD.
        return List.of(class_2561.method_43469(
                "item.evvenia.neural_stabilizer.description", dose.reductionPercent, dose.seconds)
                .method_27692(class_124.field_1060));
    }
}
