/*
 * A player's sword swing and a zombie's swing at each other within the window, offered to
 * WeaponClashManager by the attack mixins, end in one WeaponClashPayload that crosses the network
 * to ParryFeedback.showClash with both ids.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.evvenia.network.WeaponClashPayload;
import stubs.host.Host;

class ClashTest {
    @Test
    void swingsThatMeetClash() {
        Host host = TestHost.start();
        host.player.method_36456(0.0f);
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("give minecraft:iron_sword");
        host.run("press key.evvenia.activate");
        host.tick(3);
        class_1642 zombie = class_1299.field_6051.method_5883(host.world);
        zombie.method_5814(0.5, 0.0, 1.5);
        zombie.method_5980(host.player);
        zombie.method_36456(180.0f);
        zombie.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8371));
        host.world.method_8649(zombie);
        host.tick();

        // The zombie's swing at an active player winds up first (as its melee goal keeps trying).
        zombie.method_6121(host.world, host.player);
        host.tick(24);
        host.run("attack " + zombie.method_5628());
        zombie.method_6121(host.world, host.player);
        host.tick(4);
        List<WeaponClashPayload> clashes = host.delivered.stream()
                .filter(p -> p instanceof WeaponClashPayload).map(p -> (WeaponClashPayload) p).toList();
        assertEquals(1, clashes.size());
        WeaponClashPayload clash = clashes.get(0);
        assertEquals(List.of(host.player.method_5628(), zombie.method_5628()).stream().sorted().toList(),
                List.of(clash.firstId(), clash.secondId()).stream().sorted().toList());
        assertTrue(clash.contact().method_1022(host.player.method_19538()) < 3.0);
        assertEquals(20.0f, zombie.method_6032());
    }
}
