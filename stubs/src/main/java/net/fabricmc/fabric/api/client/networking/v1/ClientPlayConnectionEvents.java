// Stand-in for Fabric API's ClientPlayConnectionEvents: the client's connection becoming ready, and its end.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    /**
     * Fabric also defines INIT and fires these itself; here only explicit invoker() calls run
     * them.
     */
    public static final Event<Join> JOIN = Event.create(list -> (handler, sender, client) -> {
        for (Join l : list) l.onPlayReady(handler, sender, client);
    });

    public static final Event<Disconnect> DISCONNECT = Event.create(list -> (handler, client) -> {
        for (Disconnect l : list) l.onPlayDisconnect(handler, client);
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, PacketSender sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
