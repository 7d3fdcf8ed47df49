/*
 * Declares the platform services that common code calls through: mod presence checks, sending
 * payloads to the server, to one player or to tracking clients, and client-side effect state. The
 * defaults build clientbound packets by wrapping payloads in class_2658, and derive the Trinkets
 * check and the per-entity slowdown from the abstract methods, so implementations only need to
 * supply the abstract ones.
 */
package net.evvenia.api;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2658;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public interface IPlatformHelper {
    /**
     * The default wraps the payload in a new class_2658, and implementations may override it.
     */
    default class_2596<? super class_2602> createClientboundPacket(class_8710 payload) {
        return new class_2658(payload);
    }

    boolean isModLoaded(String name);

    /**
     * Checks if either Trinkets or Accessories is loaded on the current platform.
     * @return true if supported trinkets alternative is loaded.
     */
    default boolean isTrinketsLoaded() {
        return isModLoaded("trinkets") || isModLoaded("accessories");
    }

    void sendToServer(class_8710 payload);
    void sendToTrackingClients(class_3222 player, class_8710 payload);
    void sendToPlayer(class_3222 player, class_8710 payload);

    /**
     * Checks if the effect is active on the client.
     */
    boolean isClientActive();

    /**
     * Gets the client-side slowdown factor.
     */
    double getClientSlowdownFactor();

    /**
     * Gets the client-side slowdown factor for a specific entity.
     * By default this ignores the entity and returns the general client factor.
     */
    default double getClientSlowdownFactor(class_1297 entity) {
        return getClientSlowdownFactor();
    }

    /**
     * Checks if the given entity is the current client-side local player.
     */
    boolean isClientPlayer(class_1297 entity);

    /**
     * Called on the client when an entity is attacked.
     */
    void onEntityAttackedClient(class_1309 target);
}
