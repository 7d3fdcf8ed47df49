// Stand-in for Fabric API's ClientPlayNetworking: client receivers by payload id, and sends to the
// server through the connection the host sets.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Where sent payloads go; the host joins it to the server side of the connection. */
    public static Consumer<class_8710> connection = payload -> {
        throw new IllegalStateException("Not connected: can't send " + payload.method_56479());
    };

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> id) {
        return RECEIVERS.containsKey(id);
    }

    public static void send(class_8710 payload) {
        connection.accept(payload);
    }

    /** Takes a payload the server sent: decoded from its bytes, then handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710 payload) {
        class_8710 decoded = PayloadTypeRegistry.playS2C().transfer(payload);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(decoded.method_56479());
        if (handler == null) {
            throw new IllegalStateException("No client receiver for " + decoded.method_56479());
        }
        handler.receive(decoded, new Context(class_310.method_1551()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public static final class Context {
        private final class_310 client;

        Context(class_310 client) {
            this.client = client;
        }

        public class_310 client() {
            return client;
        }

        public class_746 player() {
            return client.field_1724;
        }

        public PacketSender responseSender() {
            return ClientPlayNetworking::send;
        }
    }
}
