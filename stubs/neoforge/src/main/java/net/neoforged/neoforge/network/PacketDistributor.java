// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to players, each through
// the player's connection as a custom-payload packet.
package net.neoforged.neoforge.network;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_2658;
import net.minecraft.class_3218;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.field_13987.method_52391(new class_2658(payload), null);
        for (CustomPacketPayload more : payloads) player.field_13987.method_52391(new class_2658(more), null);
    }

    /** To the players in the entity's world (they all track it in the host's one small world) and the entity itself if a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Set<ServerPlayer> to = new LinkedHashSet<>();
        if (entity instanceof ServerPlayer self) to.add(self);
        if (entity.method_37908() instanceof class_3218 world) to.addAll(world.method_18456());
        for (ServerPlayer player : to) sendToPlayer(player, payload, payloads);
    }
}
