// Stand-in for NeoForge's ClientPlayerNetworkEvent: posted on the game bus when the client's player
// connects to (LoggingIn) or leaves (LoggingOut) a server.
package net.neoforged.neoforge.client.event;

import net.minecraft.class_746;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final class_746 player;

    protected ClientPlayerNetworkEvent(class_746 player) {
        this.player = player;
    }

    public class_746 getPlayer() {
        return player;
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(class_746 player) {
            super(player);
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(class_746 player) {
            super(player);
        }
    }
}
