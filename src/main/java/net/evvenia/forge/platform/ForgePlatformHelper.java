/*
 * Forge implementation of the platform interface. It sends mod payloads through
 * ForgeNetworkHandler, answers mod-presence checks through ModList, and passes client-only queries
 * to the nested ClientAccess holder only when FMLEnvironment.dist is the client. On a dedicated
 * server the client queries return fixed neutral values (false, or a factor of 1.0) and never
 * touch client classes.
 */
package net.evvenia.forge.platform;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.evvenia.api.IPlatformHelper;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.forge.network.ForgeNetworkHandler;
import net.evvenia.network.ModPayload;

public class ForgePlatformHelper implements IPlatformHelper {

    @Override
    @SuppressWarnings("unchecked")
    public Packet<? super ClientGamePacketListener> createClientboundPacket(CustomPacketPayload payload) {
        return (Packet<? super ClientGamePacketListener>) ForgeNetworkHandler.toClientboundPacket((ModPayload) payload);
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isTrinketsLoaded() {
        // Either accessory mod being present is enough to return true.
        return isModLoaded("curios") || isModLoaded("trinkets");
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        if (FMLEnvironment.dist.isClient()) {
            // The dist guard means a server-side caller silently sends nothing rather than
            // failing.
            ForgeNetworkHandler.sendToServer(payload);
        }
    }

    @Override
    public void sendToTrackingClients(ServerPlayer player, CustomPacketPayload payload) {
        ForgeNetworkHandler.sendToTracking(player, payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        ForgeNetworkHandler.sendToPlayer(player, payload);
    }

    @Override
    public boolean isClientActive() {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.isActive();
        }
        // Outside the client dist there is no client state, so the neutral answer is returned.
        return false;
    }

    @Override
    public double getClientSlowdownFactor() {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.getSlowdownFactor();
        }
        // A factor of 1.0 leaves any value multiplied by it unchanged, so server-side callers see
        // no slowdown.
        return 1.0;
    }

    @Override
    public double getClientSlowdownFactor(Entity entity) {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.getSlowdownFactor(entity);
        }
        // Same neutral factor as the no-argument overload, whatever entity is passed.
        return 1.0;
    }

    @Override
    public boolean isClientPlayer(Entity entity) {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.isClientPlayer(entity);
        }
        return false;
    }

    @Override
    public void onEntityAttackedClient(LivingEntity target) {
        if (FMLEnvironment.dist.isClient()) {
            ClientAccess.onEntityAttacked(target);
        }
    }

    // Client-only classes are referenced only from here, so dedicated servers never load them.
    private static class ClientAccess {
        static boolean isActive() {
            return EvveniaClient.isActive();
        }

        static double getSlowdownFactor() {
            return EvveniaClient.getSlowdownFactor();
        }

        static double getSlowdownFactor(Entity entity) {
            return EvveniaClient.getSlowdownFactor(entity);
        }

        static boolean isClientPlayer(Entity entity) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The client instance can be null, which gives false. The entity is compared by
            // reference, so only that exact object matches.
            return mc != null && entity == mc.f_91074_;
        }

        static void onEntityAttacked(LivingEntity target) {
            // Entities that are not disguised are ignored, so an attack on an ordinary entity has
            // no client-side effect here.
            if (HallucinationClientManager.isEntityDisguised(target)) {
                HallucinationClientManager.shatter(target.m_20148_(), target);
            }
        }
    }

}
