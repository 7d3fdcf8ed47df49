/*
 * Builds a custom creative tab keyed evvenia:evvenia_tab, and registerItemGroups adds it
 * to the item-group registry. The same method also appends nine items to an existing vanilla tab.
 * The tab object is created when the class loads, but it only becomes visible once
 * registerItemGroups registers it under EVVENIA_TAB_KEY. The two item lists are written out
 * separately, so a new item has to be added to both to keep them matching.
 */
package net.evvenia.fabric.item;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.evvenia.EvveniaMod;
import net.evvenia.item.ModItems;

/** Đăng ký Item Group "Evvenia" trong Creative Mode inventory. */
public class ModItemGroups {

    /**
     * Registry key that pairs the item-group registry with the tab identifier; registerItemGroups
     * registers EVVENIA_TAB under it.
     */
    public static final class_5321<class_1761> EVVENIA_TAB_KEY = class_5321.method_29179(
        class_7923.field_44687.method_46765(),
        class_2960.method_60655("evvenia", "evvenia_tab")
    );

    /**
     * The icon is a fresh DAVIDS_EVVENIA stack created lazily by the supplier. The title is a
     * translation key, so the shown name comes from language files.
     */
    public static final class_1761 EVVENIA_TAB = FabricItemGroup.builder()
        .method_47320(() -> new class_1799(ModItems.DAVIDS_EVVENIA))
        .method_47321(class_2561.method_43471("itemGroup.evvenia.evvenia_tab"))
        .method_47317((displayContext, entries) -> {
            // Order here is display order: five Evvenia variants, then the immunosuppressant
            // and the stabilizers from mild to strong.
            entries.method_45421(ModItems.ZETATECH_EVVENIA);
            entries.method_45421(ModItems.DYNALAR_EVVENIA);
            entries.method_45421(ModItems.QIANT_EVVENIA);
            entries.method_45421(ModItems.MILITECH_FALCON);
            entries.method_45421(ModItems.DAVIDS_EVVENIA);
            entries.method_45421(ModItems.IMMUNOSUPPRESSANT);
            entries.method_45421(ModItems.NEURAL_STABILIZER_MILD);
            entries.method_45421(ModItems.NEURAL_STABILIZER);
            entries.method_45421(ModItems.NEURAL_STABILIZER_STRONG);
        })
        .method_47324();

    /**
     * Both entry lambdas read the ModItems fields when tab contents are built, not when this
     * method runs.
     */
    public static void registerItemGroups() {
        // Đăng ký ItemGroup vào Registry
        class_2378.method_39197(class_7923.field_44687, EVVENIA_TAB_KEY, EVVENIA_TAB);

        // Thêm vật phẩm vào một tab vanilla trong Creative Mode
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            // Same nine items in the same order as the custom tab, appended to vanilla tab
            // field_40202.
            entries.method_45421(ModItems.ZETATECH_EVVENIA);
            entries.method_45421(ModItems.DYNALAR_EVVENIA);
            entries.method_45421(ModItems.QIANT_EVVENIA);
            entries.method_45421(ModItems.MILITECH_FALCON);
            entries.method_45421(ModItems.DAVIDS_EVVENIA);
            entries.method_45421(ModItems.IMMUNOSUPPRESSANT);
            entries.method_45421(ModItems.NEURAL_STABILIZER_MILD);
            entries.method_45421(ModItems.NEURAL_STABILIZER);
            entries.method_45421(ModItems.NEURAL_STABILIZER_STRONG);
        });

        // Logged after both registrations have been set up.
        EvveniaMod.LOGGER.info("Registered Evvenia Creative Tab successfully.");
    }
}
