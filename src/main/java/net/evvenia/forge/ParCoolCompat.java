/*
 * Wires the ParCool hook on Forge, as EvveniaNeoForge does on NeoForge: only when ParCool is loaded,
 * ParCoolEvents subscribes its action-event handlers on Forge's game bus.
 */
package net.evvenia.forge;

import java.util.function.Consumer;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.evvenia.engine.dash.ParCoolEvents;

public final class ParCoolCompat {
    private ParCoolCompat() {}

    public static void register() {
        if (ModList.get().isLoaded("parcool")) {
            ParCoolEvents.<Event>register(Event.class, ParCoolCompat::subscribe);
        }
    }

    /** Forge's bus takes an event class with its listener through the four-argument addListener. */
    private static <T extends Event> void subscribe(Class<T> type, Consumer<T> listener) {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, listener);
    }
}
