// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each play payload id, one registry
// per direction. A payload crossing the stand-in network is encoded with its codec and decoded on
// the other side (real bytes); an id with no registered type is an error.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("clientbound");
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("serverbound");
    private final String direction;
    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(id, codec) != null) {
            throw new IllegalArgumentException("Packet type " + id + " is already registered!");
        }
    }

    public boolean has(class_8710.class_9154<?> id) {
        return codecs.containsKey(id);
    }

    /** Encodes the payload with its codec and decodes a copy, as the far side of a connection would. */
    @SuppressWarnings("unchecked")
    public class_8710 transfer(class_8710 payload) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) codecs.get(payload.method_56479());
        if (codec == null) {
            throw new IllegalStateException("No " + direction + " payload type registered for " + payload.method_56479());
        }
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        class_8710 copy = codec.decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.method_56479());
        }
        return copy;
    }
}
