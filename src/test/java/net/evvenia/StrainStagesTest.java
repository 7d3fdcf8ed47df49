/*
 * The cyberpsychosis stages with their effects, the client sync, and the decay after
 * deactivation.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1294;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.CyberpsychosisManager;
import stubs.host.Host;

class StrainStagesTest {
    @Test
    void strainStagesEffectsAndDecay() {
        Host host = TestHost.start();
        UUID id = host.player.method_5667();
        host.run("equip chest evvenia:davids_evvenia");
        host.run("press key.evvenia.activate");
        host.tick(2);
        // Adding the difference lands strain at exactly 60, whatever the activation already added.
        // From 3.5, it adds 56.5.
        CyberpsychosisManager.addStrain(host.player, 60.0f - CyberpsychosisManager.getStrain(id));
        assertEquals(1, CyberpsychosisManager.getStage(id));
        // The 100 ticks give the stage effect time to be applied and the stage time to reach the
        // client.
        host.tick(100);
        assertNotNull(host.player.method_6112(class_1294.field_5916));
        assertEquals(1, EvveniaClient.getPsychosisStage());

        CyberpsychosisManager.addStrain(host.player, 100.0f - CyberpsychosisManager.getStrain(id));
        // Health is read before the 90 ticks so that stage 2 must visibly cost health.
        float health = host.player.method_6032();
        host.tick(90);
        assertEquals(2, EvveniaClient.getPsychosisStage());
        assertNotNull(host.player.method_6112(class_1294.field_5919));
        assertTrue(host.player.method_6032() < health);

        host.run("press key.evvenia.activate");
        host.tick(2);
        // Strain is sampled after the second press, so the later drop shows decay rather than the
        // level it was set to.
        float held = CyberpsychosisManager.getStrain(id);
        host.tick(40);
        assertTrue(CyberpsychosisManager.getStrain(id) < held);
    }
}
