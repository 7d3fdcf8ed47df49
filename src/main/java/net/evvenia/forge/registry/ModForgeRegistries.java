/*
 * Registers the mod's items, effects, sounds, entities and creative tab through Forge's
 * RegisterEvent. register attaches onRegister to the mod event bus. Each time the event fires for
 * a registry, onRegister passes that registry's helper into the matching mod registration method.
 * The tab is built lazily in createTab, inside the tab registry's callback.
 */
package net.evvenia.forge.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegisterEvent;
import net.evvenia.entity.ModEntities;
import net.evvenia.item.ModEffects;
import net.evvenia.item.ModItems;
import net.evvenia.sound.ModSounds;

public class ModForgeRegistries {

    /**
     * Built on the same registry key that onRegister uses for the tab, so the tab is stored under
     * the id evvenia:evvenia_tab.
     */
    public static final ResourceKey<CreativeModeTab> EVVENIA_TAB_KEY =
            ResourceKey.m_135785_(Registries.f_279569_,
                    ResourceLocation.fromNamespaceAndPath("evvenia", "evvenia_tab"));

    /**
     * Returns a new tab on each call. The item references sit inside lambdas, so the ModItems
     * fields are read when the builder runs those lambdas, not when the tab is created.
     */
    private static CreativeModeTab createTab() {
        return CreativeModeTab.builder()
                .m_257737_(() -> new ItemStack(ModItems.DAVIDS_EVVENIA))
                .m_257941_(Component.m_237115_("itemGroup.evvenia.evvenia_tab"))
                .m_257501_((displayContext, entries) -> {
                    // Items are added in exactly this order; reordering these lines changes the
                    // order in which they are passed to entries.
                    entries.m_246326_(ModItems.ZETATECH_EVVENIA);
                    entries.m_246326_(ModItems.DYNALAR_EVVENIA);
                    entries.m_246326_(ModItems.QIANT_EVVENIA);
                    entries.m_246326_(ModItems.MILITECH_FALCON);
                    entries.m_246326_(ModItems.DAVIDS_EVVENIA);
                    entries.m_246326_(ModItems.IMMUNOSUPPRESSANT);
                    entries.m_246326_(ModItems.NEURAL_STABILIZER_MILD);
                    entries.m_246326_(ModItems.NEURAL_STABILIZER);
                    entries.m_246326_(ModItems.NEURAL_STABILIZER_STRONG);
                })
                .m_257652_();
    }

    public static void register(IEventBus modEventBus) {
        // This must run on the mod event bus before registry events fire, or none of the content
        // below is registered.
        modEventBus.addListener(ModForgeRegistries::onRegister);
    }

    public static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once per registry, and each event.register runs its lambda only when
        // the key matches that registry. Each mod registration method therefore receives
        // helper::register as the sink for its own entries.
        event.register(Registries.f_256913_, helper -> ModItems.registerItems(helper::register));
        event.register(Registries.f_256929_, helper -> ModEffects.register(helper::register));
        event.register(Registries.f_256840_, helper -> ModSounds.registerSounds(helper::register));
        event.register(Registries.f_256939_, helper -> ModEntities.registerEntities(helper::register));
        event.register(Registries.f_279569_, helper ->
                helper.register(EVVENIA_TAB_KEY, createTab()));
    }
}
