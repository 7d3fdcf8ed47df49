/*
 * On entities: at strain stage 2 a golem near the player is disguised on the client, and the
 * player's hit (through the attack mixin on the client) shatters the disguise.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1299;
import net.minecraft.class_1439;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.engine.CyberpsychosisManager;
import stubs.host.Host;

class HallucinationTest {
    @Test
    void disguiseAtStageTwoShattersWhenHit() {
        Host host = TestHost.start();
        host.player.method_36456(0.0f);
        class_1439 golem = class_1299.field_6147.method_5883(host.world);
        golem.method_5814(0.5, 0.0, 2.0);
        host.world.method_8649(golem);
        host.tick();
        assertFalse(HallucinationClientManager.isEntityDisguised(golem));

        CyberpsychosisManager.addStrain(host.player, 110.0f);
        host.tick(2);
        assertTrue(HallucinationClientManager.isEntityDisguised(golem));
        assertNotSame(golem, HallucinationClientManager.renderEntity(golem));

        host.run("attack " + golem.method_5628());
        assertTrue(HallucinationClientManager.isEntityShattered(golem.method_5667()));
        assertFalse(HallucinationClientManager.isEntityDisguised(golem));
    }
}
