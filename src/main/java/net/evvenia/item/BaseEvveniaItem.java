/*
 * Base item for the wearable tiers, holding each tier's fixed stats and turning armor, toughness,
 * speed and step values into attribute modifiers at construction. Subclasses pass their stats to
 * the constructor. The static lookups find a worn instance by checking slot class_1304.field_6174
 * first and, failing that, scanning optional accessory mods through reflection, so none of those
 * mods is needed to compile or run. The tooltip reads the client config to show dilation from the
 * tier and the stored slowdown factor.
 */
package net.evvenia.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_10712;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9274;
import net.minecraft.class_9285;
import net.evvenia.config.EvveniaServerConfig;

public class BaseEvveniaItem extends class_1792 {
    private final int tier;
    private final String modelName;
    private final String shortName;
    private final class_124 tierColor;
    private final double slowdownFactor;
    private final float strainMultiplier;
    private final int maxDurationTicks;
    private final double speedBonus;
    private final double stepHeightBonus;

    public double getStepHeightBonus() {
        return stepHeightBonus;
    }

    public BaseEvveniaItem(String idName, int tier, String modelName, String shortName,
            class_124 tierColor, double slowdownFactor, float strainMultiplier, int maxDurationTicks,
            double armor, double toughness, double speedBonus, double stepHeight, class_1814 rarity) {
        // createModifiers has to be static because it runs inside the super call, before any field
        // is set. The item key is built from the namespace "evvenia" and idName, and the slot
        // class_1304.field_6174 matches the one getEquipped checks first.
        super(new class_1792.class_1793()
                .method_63686(class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("evvenia", idName)))
                .method_7889(1)
                .method_7894(rarity)
                .method_24359()
                .method_63682(class_1304.field_6174)
                .method_57348(createModifiers(tier, armor, toughness, speedBonus, stepHeight))
        );
        this.tier = tier;
        this.modelName = modelName;
        this.shortName = shortName;
        this.tierColor = tierColor;
        this.slowdownFactor = slowdownFactor;
        this.speedBonus = speedBonus;
        this.strainMultiplier = strainMultiplier;
        this.maxDurationTicks = maxDurationTicks;
        this.stepHeightBonus = stepHeight;
    }

    /**
     * Modifier ids depend only on the tier, so for tier 2 the armor id is
     * evvenia:evvenia_armor_t2, and two items sharing a tier share all four ids. A value
     * of zero or below adds no modifier at all, so an item with armor 0 and speed 0.1 carries only
     * the speed entry.
     */
    private static class_9285 createModifiers(int tier, double armor, double toughness, double speed, double step) {
        class_2960 armorId = class_2960.method_60655("evvenia", "evvenia_armor_t" + tier);
        class_2960 toughId = class_2960.method_60655("evvenia", "evvenia_toughness_t" + tier);
        class_2960 speedId = class_2960.method_60655("evvenia", "evvenia_speed_t" + tier);

        class_2960 stepId = class_2960.method_60655("evvenia", "evvenia_step_t" + tier);

        class_9285.class_9286 builder = class_9285.method_57480();
        if (armor > 0) builder.method_57487(class_5134.field_23724,
                new class_1322(armorId, armor, class_1322.class_1323.field_6328),
                class_9274.field_49222);
        if (toughness > 0) builder.method_57487(class_5134.field_23725,
                new class_1322(toughId, toughness, class_1322.class_1323.field_6328),
                class_9274.field_49222);
        // Speed uses operation field_6330 while armor, toughness and step height use field_6328,
        // so the speed value is not combined with its attribute the same way as the other three.
        if (speed > 0) builder.method_57487(class_5134.field_23719,
                new class_1322(speedId, speed, class_1322.class_1323.field_6330),
                class_9274.field_49222);
        if (step > 0) builder.method_57487(class_5134.field_47761,
                new class_1322(stepId, step, class_1322.class_1323.field_6328),
                class_9274.field_49222);
        return builder.method_57486();
    }


    /**
     * Scans Curios, then Trinkets, then Accessories, returning the first stack that passes the
     * method_7960 check and whose item is a BaseEvveniaItem. If no mod yields one, or player
     * is null, class_1799.field_8037 is returned rather than null, so callers can call method_7960
     * on the result without a null check.
     */
    public static class_1799 getEquippedCurioOrTrinket(class_1657 player) {
        if (player == null) return class_1799.field_8037;

        // The outer try covers Class.forName, so if Curios is absent both Curios paths are skipped
        // together and the Trinkets scan still runs.
        try {
            // Curios
            Class<?> curiosApiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

            // Curios helper path: CuriosApi.getCuriosHelper().getEquippedCurios(player)
            try {
                // Every lookup here is by name on the runtime class. A missing method, a null
                // result or a failed cast throws and is swallowed below, leaving the next path to
                // try.
                java.lang.reflect.Method getCuriosHelper = curiosApiClass.getMethod("getCuriosHelper");
                Object helper = getCuriosHelper.invoke(null);
                java.lang.reflect.Method getEquippedCurios = helper.getClass().getMethod("getEquippedCurios", class_1309.class);
                Object lazyOptional = getEquippedCurios.invoke(helper, player);
                java.lang.reflect.Method resolveMethod = lazyOptional.getClass().getMethod("resolve");
                // The Optional returned by resolve carries the slot handler, and an empty one ends
                // this path without a match.
                Optional<?> opt = (Optional<?>) resolveMethod.invoke(lazyOptional);

                if (opt.isPresent()) {
                    Object itemHandler = opt.get();
                    java.lang.reflect.Method getSlots = itemHandler.getClass().getMethod("getSlots");
                    java.lang.reflect.Method getStackInSlot = itemHandler.getClass().getMethod("getStackInSlot", int.class);

                    int slots = (int) getSlots.invoke(itemHandler);
                    // Slots are scanned in index order and the first matching stack wins, even if
                    // later slots hold another tier.
                    for (int i = 0; i < slots; i++) {
                        class_1799 stack = (class_1799) getStackInSlot.invoke(itemHandler, i);
                        if (stack != null && !stack.method_7960() && stack.method_7909() instanceof BaseEvveniaItem) {
                            return stack;
                        }
                    }
                }
            } catch (Throwable ignored) {}

            // Curios inventory path: CuriosApi.getCuriosInventory(player)
            try {
                // This is reached when the helper path threw or found no match. Its own try keeps
                // a failure here from affecting the Trinkets and Accessories scans.
                java.lang.reflect.Method getInv = curiosApiClass.getMethod("getCuriosInventory", class_1309.class);
                Optional<?> opt = (Optional<?>) getInv.invoke(null, player);
                if (opt.isPresent()) {
                    Object inv = opt.get();
                    java.lang.reflect.Method getEquippedCurios = inv.getClass().getMethod("getEquippedCurios");
                    Object handler = getEquippedCurios.invoke(inv);
                    java.lang.reflect.Method getSlots = handler.getClass().getMethod("getSlots");
                    java.lang.reflect.Method getStackInSlot = handler.getClass().getMethod("getStackInSlot", int.class);

                    int slots = (int) getSlots.invoke(handler);
                    for (int i = 0; i < slots; i++) {
                        class_1799 stack = (class_1799) getStackInSlot.invoke(handler, i);
                        if (stack != null && !stack.method_7960() && stack.method_7909() instanceof BaseEvveniaItem) {
                            return stack;
                        }
                    }
                }
            } catch (Throwable ignored) {}
        } catch (Throwable ignored) {}

        try {
            // Trinkets
            Class<?> trinketsApiClass = Class.forName("dev.emi.trinkets.api.TrinketsApi");
            java.lang.reflect.Method getTrinketComponent = trinketsApiClass.getMethod("getTrinketComponent", class_1309.class);
            Optional<?> compOpt = (Optional<?>) getTrinketComponent.invoke(null, player);

            if (compOpt.isPresent()) {
                Object comp = compOpt.get();
                java.lang.reflect.Method getAllEquipped = comp.getClass().getMethod("getAllEquipped");
                List<?> list = (List<?>) getAllEquipped.invoke(comp);

                // Each entry is a pair whose stack is read from getB, or from getRight when getB
                // does not exist.
                for (Object pair : list) {
                    class_1799 stack = null;
                    try {
                        java.lang.reflect.Method getB = pair.getClass().getMethod("getB");
                        stack = (class_1799) getB.invoke(pair);
                    } catch (NoSuchMethodException e) {
                        java.lang.reflect.Method getRight = pair.getClass().getMethod("getRight");
                        stack = (class_1799) getRight.invoke(pair);
                    }

                    if (stack != null && !stack.method_7960() && stack.method_7909() instanceof BaseEvveniaItem) {
                        return stack;
                    }
                }
            }
        } catch (Throwable ignored) {}

        try {
            // Accessories
            Class<?> capClass = Class.forName("io.wispforest.accessories.api.AccessoriesCapability");
            java.lang.reflect.Method getMethod = capClass.getMethod("get", class_1309.class);
            Object capability = getMethod.invoke(null, player);
            // A null capability skips the scan and falls through to class_1799.field_8037.
            if (capability != null) {
                java.lang.reflect.Method getEquipped = capability.getClass().getMethod("getEquipped");
                List<?> list = (List<?>) getEquipped.invoke(capability);

                for (Object entry : list) {
                    java.lang.reflect.Method getStack = entry.getClass().getMethod("stack");
                    class_1799 stack = (class_1799) getStack.invoke(entry);

                    if (stack != null && !stack.method_7960() && stack.method_7909() instanceof BaseEvveniaItem) {
                        return stack;
                    }
                }
            }
        } catch (Throwable ignored) {}

        return class_1799.field_8037;
    }

    /**
     * Chest-slot items win because slot class_1304.field_6174 is read before any accessory mod, so
     * a player with one in both places gets the chest one. Returns null, never field_8037, when
     * nothing is found, including for a null player.
     */
    public static BaseEvveniaItem getEquipped(class_1657 player) {
        if (player == null) return null;

        class_1799 chest = player.method_6118(class_1304.field_6174);
        if (!chest.method_7960() && chest.method_7909() instanceof BaseEvveniaItem) {
            return (BaseEvveniaItem) chest.method_7909();
        }

        class_1799 curioStack = getEquippedCurioOrTrinket(player);
        if (!curioStack.method_7960() && curioStack.method_7909() instanceof BaseEvveniaItem) {
            return (BaseEvveniaItem) curioStack.method_7909();
        }

        return null;
    }

    public static boolean isEquipped(class_1657 player) {
        return getEquipped(player) != null;
    }

    public int getTier() { return tier; }
    public String getModelName() { return modelName; }
    public String getShortName() { return shortName; }

    public double getSpeedBonus() { return speedBonus; }
    public class_124 getTierColor() { return tierColor; }
    public double getSlowdownFactor() { return slowdownFactor; }
    public float getStrainMultiplier() { return strainMultiplier; }
    public int getMaxDurationTicks() { return maxDurationTicks; }

    public class_3414 getEquipSound() {
        return class_3417.field_21866.comp_349();
    }

    @Override
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 displayComponent, java.util.function.Consumer<class_2561> tooltip, class_1836 type) {
        tooltip.accept(class_2561.method_43470("§8[Operating System // Cyberware]")
            .method_27692(class_124.field_1063));

        tooltip.accept(class_2561.method_43470("§7Tier: " + tier).method_27692(class_124.field_1080));

        // Dilation is the reciprocal of the config's per-tier factor, which receives this item's
        // stored slowdownFactor. A factor of 0.25 shows as 4.0x, and 0.5 as 2.0x.
        double dilation = 1.0 / EvveniaServerConfig.getClient().factorForTier(tier, slowdownFactor);
        tooltip.accept(class_2561.method_43470("§7Time Dilation: §b" + String.format("%.1fx", dilation))
                .method_27692(class_124.field_1075));

        // Integer division truncates, so 250 ticks shows as 12s and anything below 20 ticks shows
        // as 0s.
        tooltip.accept(class_2561.method_43470("§7Max Duration: §e" + (maxDurationTicks / 20) + "s")
                .method_27692(class_124.field_1054));
        tooltip.accept(class_2561.method_43470("§7Strain Multiplier: §c" + String.format("%.1fx", strainMultiplier))
                .method_27692(class_124.field_1061));
        // The base tooltip lines are added after these five, so they appear beneath them.
        super.method_67187(stack, context, displayComponent, tooltip, type);
    }
}
