/*
 * Server and client networking, plus client-state queries, for the Fabric loader behind
 * IPlatformHelper. Payload sends go through Fabric's play-networking API. WeaponClashPayload
 * reaches only recipients that report they can receive its ID, while every other payload is sent
 * unconditionally. Client-state queries first check the loader's environment type and only then
 * call into the nested ClientAccess class, which holds every reference to client-only classes.
 * Outside a client environment they return fixed defaults instead: false, or a slowdown factor of
 * 1.0.
 */
package net.evvenia.fabric.platform;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.evvenia.api.IPlatformHelper;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.network.WeaponClashPayload;

public class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public void sendToServer(class_8710 payload) {
        ClientPlayNetworking.send(payload);
    }

    @Override
    public void sendToTrackingClients(class_3222 player, class_8710 payload) {
        // Every player tracking the given one gets the payload first, and the player itself gets
        // it below. A skipped tracker does not stop the loop.
        for (class_3222 trackingPlayer : PlayerLookup.tracking(player)) {
            if (payload instanceof WeaponClashPayload && !ServerPlayNetworking.canSend(trackingPlayer, WeaponClashPayload.ID)) {
                continue;
            }
            ServerPlayNetworking.send(trackingPlayer, payload);
        }
        // The source player is checked on its own, so a clash payload can still reach trackers
        // even when the source cannot receive it.
        if (payload instanceof WeaponClashPayload && !ServerPlayNetworking.canSend(player, WeaponClashPayload.ID)) {
            return;
        }
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public void sendToPlayer(class_3222 player, class_8710 payload) {
        if (payload instanceof WeaponClashPayload && !ServerPlayNetworking.canSend(player, WeaponClashPayload.ID)) {
            return;
        }
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public boolean isClientActive() {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            return ClientAccess.isClientActive();
        }
        return false;
    }

    @Override
    public double getClientSlowdownFactor() {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            return ClientAccess.getClientSlowdownFactor();
        }
        return 1.0;
    }

    @Override
    public double getClientSlowdownFactor(class_1297 entity) {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            return ClientAccess.getClientSlowdownFactor(entity);
        }
        return 1.0;
    }

    @Override
    public boolean isClientPlayer(class_1297 entity) {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            return ClientAccess.isClientPlayer(entity);
        }
        return false;
    }

    @Override
    public void onEntityAttackedClient(class_1309 target) {
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            ClientAccess.onEntityAttackedClient(target);
        }
    }

    private static class ClientAccess {
        static boolean isClientActive() {
            return EvveniaClient.isActive();
        }

        static double getClientSlowdownFactor() {
            return EvveniaClient.getSlowdownFactor();
        }

        static double getClientSlowdownFactor(class_1297 entity) {
            return EvveniaClient.getSlowdownFactor(entity);
        }

        static boolean isClientPlayer(class_1297 entity) {
            class_310 client = class_310.method_1551();
            // This is an identity comparison. It is true only when the client instance and its
            // field_1724 are both non-null and are the very object passed in, so an equal but
            // distinct entity gives false.
            return client != null && client.field_1724 != null && client.field_1724 == entity;
        }

        static void onEntityAttackedClient(class_1309 target) {
            // Only entities the hallucination manager reports as disguised are shattered, and both
            // the entity's method_5667 value and the entity itself are passed on.
            if (HallucinationClientManager.isEntityDisguised(target)) {
                HallucinationClientManager.shatter(target.method_5667(), target);
            }
        }
    }
}
