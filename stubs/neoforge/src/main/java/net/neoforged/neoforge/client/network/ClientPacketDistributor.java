// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server over
// the client's connection, which the host sets.
package net.neoforged.neoforge.client.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    /** Not in NeoForge: where the client's connection leads (the host sets it on join). */
    public static Consumer<CustomPacketPayload> connection = payload -> {
        throw new IllegalStateException("not connected");
    };

    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        connection.accept(payload);
        for (CustomPacketPayload more : payloads) connection.accept(more);
    }
}
