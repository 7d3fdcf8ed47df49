/*
 * An item whose held use lasts method_7881 ticks and finishes in method_7861. There, on the server
 * side only, it applies a dose, plays a sound at the player, and removes one item from the stack
 * unless the player's method_31549().field_7477 flag is set. Subclasses reuse all of this through
 * the path constructor and change only applyDose and doseTooltip.
 */
package net.evvenia.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5328;
import net.minecraft.class_7924;
import net.evvenia.engine.CyberpsychosisManager;

public class ImmunosuppressantItem extends class_1792 {

    public ImmunosuppressantItem() {
        this("immunosuppressant");
    }

    /**
     * The registry key uses the evvenia namespace with the given path, so each subclass
     * registers under its own id; stacks are capped at 16.
     */
    protected ImmunosuppressantItem(String path) {
        super(new class_1792.class_1793()
                .method_63686(class_5321.method_29179(class_7924.field_41197,
                        class_2960.method_60655("evvenia", path)))
                .method_7889(16)
                .method_7894(class_1814.field_8903));
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 20; // Use duration in ticks
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Starting the use is delegated to class_5328.method_29282; the dose itself is applied
        // only in method_7861.
        return class_5328.method_29282(world, user, hand);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // method_8608 is true on the client, so only the server changes strain and the stack, and
        // the client just returns the stack.
        if (!world.method_8608() && user instanceof class_1657 player) {
            applyDose(player);
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                    class_3417.field_15222, class_3419.field_15248, 0.8f, 1.5f);

            if (!player.method_31549().field_7477) {
                stack.method_7934(1);
            }
        }
        return stack;
    }

    /**
     * Lowers strain by a fixed 50 through CyberpsychosisManager; subclasses override this to
     * change the effect.
     */
    protected void applyDose(class_1657 player) {
        CyberpsychosisManager.reduceStrain(player, 50.0f);
    }

    protected List<class_2561> doseTooltip() {
        // Each line carries section-sign codes inside its text as well as a method_27692 style.
        return List.of(
                class_2561.method_43470("§d[Pharmaceutical // Neural Suppressant]")
                        .method_27692(class_124.field_1076),
                class_2561.method_43470("§7Rapid-acting immunosuppressive cocktail.")
                        .method_27692(class_124.field_1080),
                class_2561.method_43470("§aHold Right-Click to inject: reduces 50 Neural Strain points.")
                        .method_27692(class_124.field_1060));
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context,
            class_10712 displayComponent, Consumer<class_2561> tooltip, class_1836 type) {
        // The dose lines come first, followed by whatever the superclass adds.
        doseTooltip().forEach(tooltip);
        super.method_67187(stack, context, displayComponent, tooltip, type);
    }
}
