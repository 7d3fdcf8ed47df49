/*
 * Over the stand-in play networking: the join sync, the activation toggle from its key,
 * the zone tick (follows its owner, strain, speed modifier, re-sent, ends on unequip), the refusal
 * without an implant, a second player receiving the zone snapshot, the respawn reset, and an
 * unregistered payload reported as an error.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_8710;
import net.evvenia.client.EvveniaClient;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.CyberpsychosisManager;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.network.SyncDilationZonesPayload;
import stubs.host.Host;

class ActivationTest {
    @Test
    void joinToggleAndZoneTick() {
        Host host = TestHost.start();
        host.tick();
        // The server's rules reached the client on join.
        assertNotSame(EvveniaServerConfig.get(), EvveniaServerConfig.getClient());
        assertEquals(EvveniaServerConfig.get().radius, EvveniaServerConfig.getClient().radius);

        List<class_8710> remote = new ArrayList<>();
        class_3222 other = host.connectRemote(remote);
        double otherSpeed = other.method_45325(class_5134.field_23719);

        // No implant: the warning, and no zone.
        host.run("press key.evvenia.activate");
        host.tick(2);
        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("[chat] §c[Evvenia]")));
        assertNull(EvveniaManager.getZone(host.player.method_5667()));
        assertFalse(EvveniaClient.isActive());

        // With an implant a press activates the zone at the player.
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("press key.evvenia.activate");
        host.tick(2);
        DilationZone zone = EvveniaManager.getZone(host.player.method_5667());
        assertNotNull(zone);
        assertTrue(EvveniaClient.isActive());
        assertEquals(EvveniaServerConfig.get().radius, zone.getRadius());
        assertEquals(EvveniaServerConfig.get().factorForTier(1, 0.35), zone.getSlowdownFactor(), 1e-9);
        assertTrue(zone.getCenter().method_1022(host.player.method_19538()) < 1e-6);
        assertTrue(remote.stream().anyMatch(p -> p instanceof SyncDilationZonesPayload));

        // The zone follows its owner and strain grows while it holds.
        float strain = CyberpsychosisManager.getStrain(host.player.method_5667());
        host.player.method_5814(5.5, 0.0, 0.5);
        host.tick(40);
        assertTrue(zone.getCenter().method_1022(new class_243(5.5, 0.0, 0.5)) < 1e-6);
        assertTrue(CyberpsychosisManager.getStrain(host.player.method_5667()) > strain);
        // The other player, inside the zone, is slowed; the owner is not.
        assertEquals(otherSpeed * zone.getSlowdownFactor(), other.method_45325(class_5134.field_23719), 1e-9);

        // A second press deactivates.
        host.run("press key.evvenia.activate");
        host.tick(2);
        assertNull(EvveniaManager.getZone(host.player.method_5667()));
        assertFalse(EvveniaClient.isActive());

        // Taking the implant off ends the zone.
        host.run("press key.evvenia.activate");
        host.tick(2);
        assertNotNull(EvveniaManager.getZone(host.player.method_5667()));
        host.run("equip chest");
        host.tick(2);
        assertNull(EvveniaManager.getZone(host.player.method_5667()));
        assertFalse(EvveniaClient.isActive());

        // A respawn clears the player's strain; a payload type nobody registered is an error.
        host.run("respawn");
        assertEquals(0.0f, CyberpsychosisManager.getStrain(host.player.method_5667()));
        ClientPlayNetworking.send(new Unregistered());
        assertTrue(host.log.get(host.log.size() - 1).startsWith("[error] serverbound evvenia:unregistered"));
    }

    private record Unregistered() implements class_8710 {
        @Override
        public class_8710.class_9154<Unregistered> method_56479() {
            return new class_8710.class_9154<>(class_2960.method_60655("evvenia", "unregistered"));
        }
    }
}
