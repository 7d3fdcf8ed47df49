/*
 * Implant attributes on equip, an implant's tooltip from the synced rules, and the
 * immunosuppressant and a stabilizer used through the held-item path.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.class_5134;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.CyberpsychosisManager;
import net.evvenia.item.ModEffects;
import net.evvenia.item.StabilizerDose;
import stubs.host.Host;

class ItemsTest {
    @Test
    void implantsAndDoses() {
        Host host = TestHost.start();
        UUID id = host.player.method_5667();
        // The baselines are read before anything is equipped, so the checks below compare against
        // whatever the host starts with rather than fixed vanilla numbers.
        double armor = host.player.method_45325(class_5134.field_23724);
        double speed = host.player.method_45325(class_5134.field_23719);
        host.run("equip chest evvenia:dynalar_evvenia");
        // A flat bonus is added to the first value, the second must read exactly 1.0, and the
        // third is scaled. For a baseline of 0.1, the expected value is 0.1 × 1.07 = 0.107, within
        // 1e-9.
        assertEquals(armor + 4.0, host.player.method_45325(class_5134.field_23724), 1e-9);
        assertEquals(1.0, host.player.method_45325(class_5134.field_23725), 1e-9);
        assertEquals(speed * 1.07, host.player.method_45325(class_5134.field_23719), 1e-9);
        // Equipping nothing empties the chest slot, and the flat bonus must then be gone again.
        host.run("equip chest");
        assertEquals(armor, host.player.method_45325(class_5134.field_23724), 1e-9);
        // The tooltip reads the rules the server synced to the client.
        host.tick();
        host.run("give evvenia:dynalar_evvenia");
        host.run("tooltip");
        // The expected text is built from the same synced rules the tooltip reads. If
        // factorForTier gave 0.5, this would expect "2.0x".
        String dilation = String.format("%.1fx", 1.0 / EvveniaServerConfig.getClient().factorForTier(2, 0.20));
        assertTrue(host.log.contains("  §7Time Dilation: §b" + dilation));
        // The implant given here sits in the inventory and not the chest slot, so the scaled value
        // must stay at its baseline.
        assertEquals(speed, host.player.method_45325(class_5134.field_23719), 1e-9);

        // The immunosuppressant lowers strain by 50 after its use time and is consumed.
        host.run("equip chest evvenia:dynalar_evvenia");
        host.run("press key.evvenia.activate");
        host.tick(2);
        host.run("press key.evvenia.activate");
        host.tick(2);
        CyberpsychosisManager.addStrain(host.player, 60.0f);
        float before = CyberpsychosisManager.getStrain(id);
        host.run("give evvenia:immunosuppressant 2");
        host.run("use");
        host.tick(20);
        // The 2.0 tolerance leaves room for strain that changes on its own over the 20 ticks. From
        // 60 the check accepts 8 to 12.
        assertEquals(before - 50.0f, CyberpsychosisManager.getStrain(id), 2.0f);
        // Two doses were given, so a count of 1 shows that exactly one was consumed.
        assertEquals(1, host.player.method_6047().method_7947());

        // A stabilizer applies its dose; the next activation adds less strain.
        CyberpsychosisManager.resetStrain(id);
        host.run("press key.evvenia.activate");
        host.tick(1);
        // This is the strain from a single activation with no dose, starting from zero after the
        // reset.
        float plain = CyberpsychosisManager.getStrain(id);
        host.run("press key.evvenia.activate");
        host.tick(1);
        // Strain is reset again so the dose is the only difference from the measured plain
        // activation.
        CyberpsychosisManager.resetStrain(id);
        host.run("give evvenia:neural_stabilizer_strong");
        host.run("use");
        host.tick(20);
        assertEquals(StabilizerDose.STRONG, ModEffects.activeDose(host.player));
        // Only one strong stabilizer was given, so using it must leave the stack empty.
        assertTrue(host.player.method_6047().method_7960());
        host.run("press key.evvenia.activate");
        host.tick(1);
        // The dosed activation must add 30% of the plain amount. A plain value of 10 expects 3.0.
        assertEquals(plain * 0.3f, CyberpsychosisManager.getStrain(id), 1e-4);
    }
}
