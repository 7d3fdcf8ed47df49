// Stand-in for NeoForge's PayloadRegistrar: registers play payloads by direction with their codec
// and handler. It also keeps what NeoForge's network registry keeps: the registrations, and the
// crossing of a payload to the far side, encoded with its codec and decoded there (real bytes).
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new LinkedHashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new LinkedHashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public PayloadRegistrar versioned(String version) {
        return new PayloadRegistrar(version);
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_CLIENT, type, new Registration<>(codec, handler, version));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(TO_SERVER, type, new Registration<>(codec, handler, version));
    }

    private PayloadRegistrar add(Map<CustomPacketPayload.Type<?>, Registration<?>> direction, CustomPacketPayload.Type<?> type, Registration<?> registration) {
        if (TO_CLIENT.containsKey(type) || TO_SERVER.containsKey(type)) {
            throw new IllegalStateException("Payload " + type + " is already registered");
        }
        direction.put(type, registration);
        return this;
    }

    /** Not in NeoForge: the registered payload types, clientbound or serverbound. */
    public static Set<CustomPacketPayload.Type<?>> registered(boolean toClient) {
        return (toClient ? TO_CLIENT : TO_SERVER).keySet();
    }

    /** Not in NeoForge: the far side takes a payload, decoded from its bytes, and hands it to its handler. */
    public static void receive(CustomPacketPayload payload, boolean toClient, IPayloadContext context) {
        Registration<?> registration = (toClient ? TO_CLIENT : TO_SERVER).get(payload.method_56479());
        if (registration == null) {
            throw new IllegalStateException("No " + (toClient ? "clientbound" : "serverbound") + " payload registered for " + payload.method_56479());
        }
        registration.receive(payload, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, String version) {
        @SuppressWarnings("unchecked")
        void receive(CustomPacketPayload payload, IPayloadContext context) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            ((StreamCodec<RegistryFriendlyByteBuf, T>) codec).encode(buf, (T) payload);
            T copy = codec.decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.method_56479());
            }
            handler.handle(copy, context);
        }
    }
}
