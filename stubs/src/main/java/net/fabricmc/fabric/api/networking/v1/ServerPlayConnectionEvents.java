// Stand-in for Fabric API's ServerPlayConnectionEvents: a player's connection becoming ready, and its end.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

/**
 * Holds two events, connection ready and connection ended; each event's invoker passes its
 * arguments to every listener in the list it is given.
 */
public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    public static final Event<Join> JOIN = Event.create(list -> (handler, sender, server) -> {
        for (Join l : list) l.onPlayReady(handler, sender, server);
    });

    public static final Event<Disconnect> DISCONNECT = Event.create(list -> (handler, server) -> {
        for (Disconnect l : list) l.onPlayDisconnect(handler, server);
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
