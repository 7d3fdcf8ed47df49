// Stand-in for Fabric API's ServerTickEvents: hooks run before and after each server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /**
     * Fabric fires these on each server tick; in this stub, only explicit invoker() calls run
     * them.
     */
    public static final Event<StartTick> START_SERVER_TICK = Event.create(list -> server -> {
        for (StartTick l : list) l.onStartTick(server);
    });

    public static final Event<EndTick> END_SERVER_TICK = Event.create(list -> server -> {
        for (EndTick l : list) l.onEndTick(server);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
