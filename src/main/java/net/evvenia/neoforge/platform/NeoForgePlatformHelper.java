/*
 * NeoForge implementation of the shared platform interface: mod-presence checks go to ModList, and
 * packet sends go to NeoForge's server-to-client and client-to-server distributors. Client-only
 * queries are routed through the nested ClientAccess holder, and only after confirming the running
 * distribution is the client. On a dedicated server these methods return false or a factor of 1.0,
 * or do nothing.
 */
package net.evvenia.neoforge.platform;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.evvenia.api.IPlatformHelper;

public class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
    }

    @Override
    public void sendToTrackingClients(ServerPlayer player, CustomPacketPayload payload) {
        // Delivers the payload to every player tracking this player and also to the player itself,
        // so the sender sees its own update.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public boolean isClientActive() {
        // The distribution check comes first so that short-circuiting keeps ClientAccess, and the
        // client classes it references, from being touched on a server.
        return FMLEnvironment.getDist().isClient() && ClientAccess.isClientActive();
    }

    @Override
    public double getClientSlowdownFactor() {
        // On a non-client distribution a fixed factor of 1.0 is returned instead of asking the
        // client.
        return FMLEnvironment.getDist().isClient() ? ClientAccess.getClientSlowdownFactor() : 1.0;
    }

    @Override
    public double getClientSlowdownFactor(Entity entity) {
        // Same guard as the no-argument overload, but the factor is looked up for a specific
        // entity.
        return FMLEnvironment.getDist().isClient() ? ClientAccess.getClientSlowdownFactor(entity) : 1.0;
    }

    @Override
    public boolean isClientPlayer(Entity entity) {
        return FMLEnvironment.getDist().isClient() && ClientAccess.isClientPlayer(entity);
    }

    @Override
    public void onEntityAttackedClient(LivingEntity target) {
        // The whole client call is skipped on a server, so attacks there never reach the
        // hallucination manager.
        if (FMLEnvironment.getDist().isClient()) {
            ClientAccess.onEntityAttackedClient(target);
        }
    }

    /**
     * Inner class never loaded on the dedicated server.
     */
    private static class ClientAccess {
        static boolean isClientActive() {
            return net.evvenia.client.EvveniaClient.isActive();
        }

        static double getClientSlowdownFactor() {
            return net.evvenia.client.EvveniaClient.getSlowdownFactor();
        }

        static double getClientSlowdownFactor(Entity entity) {
            return net.evvenia.client.EvveniaClient.getSlowdownFactor(entity);
        }

        static boolean isClientPlayer(Entity entity) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
            // The null checks cover the case where no world is loaded; the match is by reference,
            // not by UUID.
            return mc != null && mc.player != null && mc.player == entity;
        }

        static void onEntityAttackedClient(LivingEntity target) {
            // Only targets the client currently treats as disguised are shattered, and any other
            // attacked entity is ignored.
            if (net.evvenia.client.hallucination.HallucinationClientManager.isEntityDisguised(target)) {
                net.evvenia.client.hallucination.HallucinationClientManager.shatter(target.getUUID(), target);
            }
        }
    }
}
