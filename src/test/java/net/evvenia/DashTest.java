/*
 * The dash key moves an active player along the input direction and spends a charge, the
 * strain lock refuses it with its message, holding the slide key while sprinting (the sprint key
 * held, moving forward) starts a ground slide that ends on release, and an active player stands
 * on water.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2680;
import net.evvenia.engine.CyberpsychosisManager;
import net.evvenia.engine.dash.DashManager;
import stubs.host.Host;

class DashTest {
    @Test
    void dashLockAndSlide() {
        Host host = TestHost.start();
        UUID id = host.player.method_5667();
        host.player.method_36456(0.0f);
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("press key.evvenia.activate");
        host.tick(5);
        int charges = DashManager.getState(id).getCharges();
        double z = host.player.method_23321();
        host.run("press key.evvenia.dash");
        host.tick(6);
        assertEquals(charges - 1, DashManager.getState(id).getCharges());
        assertTrue(host.player.method_23321() - z > 2.0, "moved " + (host.player.method_23321() - z));

        CyberpsychosisManager.addStrain(host.player, 120.0f);
        host.tick(10);
        host.run("press key.evvenia.dash");
        host.tick(2);
        assertTrue(host.log.stream().anyMatch(l -> l.contains("dash.evvenia.strain_locked")));

        CyberpsychosisManager.resetStrain(id);
        host.tick(40);
        host.run("move 1 0");
        host.run("hold key.sprint");
        host.tick(2);
        host.run("hold key.evvenia.slide");
        host.tick(2);
        assertTrue(DashManager.isSliding(id));
        host.run("release key.evvenia.slide");
        host.tick(2);
        assertFalse(DashManager.isSliding(id));

        host.run("move 0 0");
        host.world.setBlock(host.player.method_24515(), class_2680.WATER);
        host.player.method_5814(host.player.method_23317(), 1.0, host.player.method_23321());
        host.player.method_18800(0, 0, 0);
        host.tick(5);
        assertEquals(1.0, host.player.method_23318());
    }
}
