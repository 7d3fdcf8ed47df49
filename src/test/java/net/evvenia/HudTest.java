/*
 * J16, J17 through the render mixins: an active player's frame draws the cyberware HUD (none with
 * "HUD Display" off), moving leaves after-images, and after deactivation the after-image collapse
 * finishes and the first-person view comes back.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_5498;
import net.evvenia.client.render.AfterImageRenderer;
import net.evvenia.config.EvveniaConfig;
import stubs.host.Host;

class HudTest {
    private static boolean hudDrawn(Host host) {
        return host.client.field_1773.lastFrame.textStrings().stream().anyMatch(t -> t.contains("ZETATECH MK.1"));
    }

    @Test
    void hudAndAfterImageCollapse() throws InterruptedException {
        Host host = TestHost.start();
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("press key.evvenia.activate");
        host.run("move 1 0");
        host.tick(30);
        assertTrue(hudDrawn(host));
        assertSame(class_5498.field_26665, host.client.field_1690.method_31044());

        EvveniaConfig.get().hudEnabled = false;
        host.tick();
        assertFalse(hudDrawn(host));
        EvveniaConfig.get().hudEnabled = true;

        host.run("move 0 0");
        host.run("press key.evvenia.activate");
        host.tick(5);
        assertTrue(AfterImageRenderer.isCollapsing());
        // The collapse runs on the clock: 450 ms.
        Thread.sleep(500);
        host.tick(5);
        assertFalse(AfterImageRenderer.isCollapsing());
        assertSame(class_5498.field_26664, host.client.field_1690.method_31044());
    }
}
