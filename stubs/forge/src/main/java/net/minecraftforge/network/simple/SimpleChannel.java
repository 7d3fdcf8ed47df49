// Stand-in for Forge's SimpleChannel: messages registered by index with an encoder, a decoder and
// a handler. Every message is carried as real bytes: encoded, then decoded at the other end and
// handed to its handler. Serverbound messages come from the host's one client (whose player on the
// server the host sets); clientbound ones go out as a packet on each target player's connection,
// which the host's client hands back to handleOnClient.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** The server's copy of the host client's player: the sender of serverbound messages. */
    public static ServerPlayer clientPlayer;
    /** Told of every message that arrives (after decoding, before its handler): the host prints them. */
    public static BiConsumer<NetworkDirection, Object> received = (direction, msg) -> { };

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();
    private final List<Message<?>> byIndex = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() { return name; }

    /** The registered message classes, in registration order. */
    public List<Class<?>> messageTypes() { return List.copyOf(messages.keySet()); }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {}

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (messages.containsKey(type) || index != byIndex.size()) throw new IllegalStateException("message " + index + " " + type);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction);
        messages.put(type, message);
        byIndex.add(message);
    }

    /** The message's index, then its bytes, as the channel sends them. */
    private <M> FriendlyByteBuf encode(M msg, NetworkDirection direction) {
        @SuppressWarnings("unchecked")
        Message<M> message = (Message<M>) messages.get(msg.getClass());
        if (message == null) throw new IllegalArgumentException("unregistered message " + msg.getClass().getName() + " on " + name);
        if (message.direction().isPresent() && message.direction().get() != direction) {
            throw new IllegalArgumentException(msg.getClass().getSimpleName() + " can't go " + direction);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(message.index());
        message.encoder().accept(msg, buf);
        return buf;
    }

    private <M> Object receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Message<M> message = (Message<M>) byIndex.get(buf.readInt());
        M msg = message.decoder().apply(buf);
        received.accept(direction, msg);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        message.handler().accept(msg, () -> context);
        return msg;
    }

    public <M> void sendToServer(M msg) {
        if (clientPlayer == null) throw new IllegalStateException("no connection to a server");
        receive(encode(msg, NetworkDirection.PLAY_TO_SERVER), NetworkDirection.PLAY_TO_SERVER, clientPlayer);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        for (ServerPlayer player : target.players()) player.field_13987.method_52391(toVanillaPacket(msg, NetworkDirection.PLAY_TO_CLIENT), null);
    }

    public <M> Packet<?> toVanillaPacket(M msg, NetworkDirection direction) {
        encode(msg, direction);
        return new ChannelPacket(this, msg);
    }

    /** A channel message on its way to a client, as a game packet (one may go to several). */
    public record ChannelPacket(SimpleChannel channel, Object msg) implements Packet<ClientGamePacketListener> {
        /** Encodes the message, decodes it on the client and runs its handler; returns what arrived. */
        public Object handleOnClient() {
            return channel.receive(channel.encode(msg, NetworkDirection.PLAY_TO_CLIENT), NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }
}
