/*
 * The guard key deflects an arrow in flight toward the player (its velocity turned, the client
 * shown the result), and nothing is deflected with a blacklisted item (the test data pack's
 * evvenia:parry_blacklist) or while not active.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1667;
import net.minecraft.class_243;
import net.evvenia.network.ParryResultPayload;
import stubs.host.Host;

class ParryTest {
    @Test
    void guardDeflectsArrowOnlyWhenAllowed() {
        Host host = TestHost.start();
        host.run("give minecraft:iron_sword");
        // Not active: the arrow keeps coming.
        host.tick(2);
        class_1667 arrow = host.shoot(2.5, 0.3);
        host.run("press key.evvenia.guard");
        host.tick(2);
        assertTrue(arrow.method_18798().method_1026(host.player.method_5720()) < 0, "deflected while not active");

        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("press key.evvenia.activate");
        host.tick(20);
        arrow = host.shoot(2.5, 0.3);
        host.run("press key.evvenia.guard");
        host.tick(3);
        class_243 v = arrow.method_18798();
        assertTrue(v.method_1026(host.player.method_5720()) > 0, "not deflected: " + v);
        assertTrue(host.delivered.stream().anyMatch(p -> p instanceof ParryResultPayload r && (r.status() == 0 || r.status() == 5)));

        // An axe would parry, but the test data pack puts it in evvenia:parry_blacklist.
        host.run("give minecraft:iron_axe");
        host.tick(20);
        long parries = host.delivered.stream().filter(p -> p instanceof ParryResultPayload).count();
        arrow = host.shoot(2.5, 0.3);
        host.run("press key.evvenia.guard");
        host.tick(3);
        assertTrue(arrow.method_18798().method_1026(host.player.method_5720()) <= 0, "deflected with a blacklisted item");
        assertTrue(parries == host.delivered.stream().filter(p -> p instanceof ParryResultPayload).count());
    }
}
