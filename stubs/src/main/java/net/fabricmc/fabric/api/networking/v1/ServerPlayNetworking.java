// Stand-in for Fabric API's ServerPlayNetworking: server receivers by payload id, and sends to a
// player through that player's connection (class_3244), which the host joins to a client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.method_52391(new class_2658(payload), null);
    }

    /** Whether the player's client registered a receiver for the id (all clients run this mod). */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ClientPlayNetworking.hasReceiver(id);
    }

    /** Takes a payload a client sent: decoded from its bytes, then handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playC2S().transfer(payload);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(decoded.method_56479());
        if (handler == null) {
            throw new IllegalStateException("No server receiver for " + decoded.method_56479());
        }
        handler.receive(decoded, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public static final class Context {
        private final class_3222 player;

        Context(class_3222 player) {
            this.player = player;
        }

        public class_3222 player() {
            return player;
        }

        public MinecraftServer server() {
            return player.method_5682();
        }

        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
