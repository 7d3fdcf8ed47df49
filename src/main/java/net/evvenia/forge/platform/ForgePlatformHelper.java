/*
 * Forge implementation of the platform interface. It sends mod payloads through
 * ForgeNetworkHandler, answers mod-presence checks through ModList, and passes client-only queries
 * to the nested ClientAccess holder only when FMLEnvironment.dist is the client. The overloads
 * that take an id and a buffer first turn them into a typed ModPayload and then call the typed
 * overloads. On a dedicated server the client queries return fixed neutral values (false, or a
 * factor of 1.0) and never touch client classes.
 */
package net.evvenia.forge.platform;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.evvenia.api.IPlatformHelper;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.forge.network.ForgeNetworkHandler;
import net.evvenia.network.DashFeedbackPayload;
import net.evvenia.network.DashRequestPayload;
import net.evvenia.network.DeflectProjectilePayload;
import net.evvenia.network.ModPayload;
import net.evvenia.network.ParryResultPayload;
import net.evvenia.network.SyncCyberpsychosisPayload;
import net.evvenia.network.SyncDilationZonesPayload;
import net.evvenia.network.SyncGunMotionPayload;
import net.evvenia.network.SyncProjectileDeflectionPayload;
import net.evvenia.network.SyncEvveniaStatePayload;
import net.evvenia.network.ToggleEvveniaPayload;
import net.evvenia.network.WeaponClashPayload;

public class ForgePlatformHelper implements IPlatformHelper {

    @Override
    public Packet<?> createClientboundPacket(ModPayload payload) {
        return ForgeNetworkHandler.toClientboundPacket(payload);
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
    public void sendToServer(ResourceLocation id, FriendlyByteBuf buf) {
        // On a dedicated server the call does nothing and buf is never read.
        if (FMLEnvironment.dist.isClient()) {
            // Only the toggle payload is decoded on this path; any other id is dropped without an
            // error.
            if (ToggleEvveniaPayload.ID.equals(id)) sendToServer(ToggleEvveniaPayload.read(buf));
        }
    }

    @Override
    public void sendToTrackingClients(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        // A null result means the id matched no known payload, so nothing is sent to the tracking
        // clients.
        ModPayload p = decodePayload(id, buf);
        if (p != null) sendToTrackingClients(player, p);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, ResourceLocation id, FriendlyByteBuf buf) {
        ModPayload p = decodePayload(id, buf);
        // As with the tracking variant, an unknown id sends nothing.
        if (p != null) sendToPlayer(player, p);
    }

    /**
     * Compares id against each payload's ID in turn and reads buf with the first match, so each ID
     * must be distinct for a buffer to reach the right reader. Returns null when nothing matches
     * and leaves buf unread in that case.
     */
    private ModPayload decodePayload(ResourceLocation id, FriendlyByteBuf buf) {
        if (SyncEvveniaStatePayload.ID.equals(id)) return SyncEvveniaStatePayload.read(buf);
        if (SyncCyberpsychosisPayload.ID.equals(id)) return SyncCyberpsychosisPayload.read(buf);
        if (SyncDilationZonesPayload.ID.equals(id)) return SyncDilationZonesPayload.read(buf);
        if (DeflectProjectilePayload.ID.equals(id)) return DeflectProjectilePayload.read(buf);
        if (ParryResultPayload.ID.equals(id)) return ParryResultPayload.read(buf);
        if (WeaponClashPayload.ID.equals(id)) return WeaponClashPayload.read(buf);
        if (SyncProjectileDeflectionPayload.ID.equals(id)) return SyncProjectileDeflectionPayload.read(buf);
        if (SyncGunMotionPayload.ID.equals(id)) return SyncGunMotionPayload.read(buf);
        if (DashRequestPayload.ID.equals(id)) return DashRequestPayload.read(buf);
        if (DashFeedbackPayload.ID.equals(id)) return DashFeedbackPayload.read(buf);
        return null;
    }

    @Override
    public void sendToServer(net.evvenia.network.ModPayload payload) {
        if (FMLEnvironment.dist.isClient()) {
            // The dist guard means a server-side caller silently sends nothing rather than
            // failing.
            ForgeNetworkHandler.sendToServer(payload);
        }
    }

    @Override
    public void sendToTrackingClients(ServerPlayer player, net.evvenia.network.ModPayload payload) {
        ForgeNetworkHandler.sendToTracking(player, payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, net.evvenia.network.ModPayload payload) {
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
    public double getClientSlowdownFactor(net.minecraft.world.entity.Entity entity) {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.getSlowdownFactor(entity);
        }
        // Same neutral factor as the no-argument overload, whatever entity is passed.
        return 1.0;
    }

    @Override
    public boolean isClientPlayer(net.minecraft.world.entity.Entity entity) {
        if (FMLEnvironment.dist.isClient()) {
            return ClientAccess.isClientPlayer(entity);
        }
        return false;
    }

    @Override
    public void onEntityAttackedClient(net.minecraft.world.entity.LivingEntity target) {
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

        static double getSlowdownFactor(net.minecraft.world.entity.Entity entity) {
            return EvveniaClient.getSlowdownFactor(entity);
        }

        static boolean isClientPlayer(net.minecraft.world.entity.Entity entity) {
            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            // The client instance can be null, which gives false. The entity is compared by
            // reference, so only that exact object matches.
            return mc != null && entity == mc.f_91074_;
        }

        static void onEntityAttacked(net.minecraft.world.entity.LivingEntity target) {
            // Entities that are not disguised are ignored, so an attack on an ordinary entity has
            // no client-side effect here.
            if (HallucinationClientManager.isEntityDisguised(target)) {
                HallucinationClientManager.shatter(target.m_20148_(), target);
            }
        }
    }

}
