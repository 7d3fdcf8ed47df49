/*
 * Registers the mod's items, mob effects, sounds, entity types and creative tab through NeoForge's
 * RegisterEvent. onRegister hands each common-module registration method the event helper's
 * register method as a callback, so that code never names NeoForge types. The creative tab is
 * built by createTab under a fixed resource key during the tab registry's pass.
 */
package net.evvenia.neoforge.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.evvenia.entity.ModEntities;
import net.evvenia.item.ModEffects;
import net.evvenia.item.ModItems;
import net.evvenia.sound.ModSounds;

public class ModNeoForgeRegistries {

    // ---------------------------------------------------------------------
    // Creative Mode Tab
    // ---------------------------------------------------------------------

    public static final ResourceKey<CreativeModeTab> EVVENIA_TAB_KEY =
        ResourceKey.create(BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            Identifier.fromNamespaceAndPath("evvenia", "evvenia_tab"));

    /**
     * The icon is given as a supplier, so the item is read only when the icon is needed, not when
     * the builder runs.
     */
    private static CreativeModeTab createTab() {
        return CreativeModeTab.builder()
            .icon(() -> new ItemStack(ModItems.DAVIDS_EVVENIA))
            .title(Component.translatable("itemGroup.evvenia.evvenia_tab"))
            .displayItems((displayContext, entries) -> {
                // Entries are accepted in this order, which sets their order within the tab.
                entries.accept(ModItems.ZETATECH_EVVENIA);
                entries.accept(ModItems.DYNALAR_EVVENIA);
                entries.accept(ModItems.QIANT_EVVENIA);
                entries.accept(ModItems.MILITECH_FALCON);
                entries.accept(ModItems.DAVIDS_EVVENIA);
                entries.accept(ModItems.IMMUNOSUPPRESSANT);
                entries.accept(ModItems.NEURAL_STABILIZER_MILD);
                entries.accept(ModItems.NEURAL_STABILIZER);
                entries.accept(ModItems.NEURAL_STABILIZER_STRONG);
            })
            .build();
    }

    // ---------------------------------------------------------------------
    // Registry event
    // ---------------------------------------------------------------------

    @SubscribeEvent
    public static void onRegister(RegisterEvent event) {
        // The event fires once per registry, and each event.register call runs its lambda only
        // when the event is for the matching key, so every group registers into its own registry.
        event.register(BuiltInRegistries.ITEM.key(),              helper -> ModItems.registerItems(helper::register));
        event.register(BuiltInRegistries.MOB_EFFECT.key(),        helper -> ModEffects.register(helper::register));
        event.register(BuiltInRegistries.SOUND_EVENT.key(),       helper -> ModSounds.registerSounds(helper::register));
        event.register(BuiltInRegistries.ENTITY_TYPE.key(),       helper -> ModEntities.registerEntities(helper::register));
        // createTab is called only inside this callback, so the tab is never built when the class
        // loads.
        event.register(BuiltInRegistries.CREATIVE_MODE_TAB.key(),
            helper -> helper.register(EVVENIA_TAB_KEY, createTab()));
    }
}
