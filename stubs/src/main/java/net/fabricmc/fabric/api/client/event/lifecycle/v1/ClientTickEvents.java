// Stand-in for Fabric API's ClientTickEvents: hooks run before and after each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /**
     * Fabric fires these on each client tick; in this stub, only explicit invoker() calls run
     * them.
     */
    public static final Event<StartTick> START_CLIENT_TICK = Event.create(list -> client -> {
        for (StartTick l : list) l.onStartTick(client);
    });

    public static final Event<EndTick> END_CLIENT_TICK = Event.create(list -> client -> {
        for (EndTick l : list) l.onEndTick(client);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(class_310 client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
