/*
 * Through the render mixins: activation plays the cutscene flipbook over its duration, an
 * active player's frame draws the cyberware HUD (none with "HUD Display" off) and the player's spine,
 * a dash widens the frame's field of view and its shake tilts the view, a first-person swing draws echo items, moving leaves after-images, and after deactivation the after-image collapse
 * finishes and the first-person view comes back.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import net.minecraft.class_2960;
import net.minecraft.class_5498;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.client.render.AfterImageRenderer;
import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.config.EvveniaConfig;
import stubs.host.Host;

class HudTest {
    private static boolean hudDrawn(Host host) {
        return host.client.field_1773.lastFrame.textStrings().stream().anyMatch(t -> t.contains("ZETATECH MK.1"));
    }

    private static class_2960 cutsceneFrame(Host host) {
        return host.client.field_1773.lastFrame.textureIds().stream()
                .filter(id -> id.method_12832().startsWith("textures/cutscene/")).findFirst().orElseThrow();
    }

    @Test
    void hudAndAfterImageCollapse() throws InterruptedException {
        Host host = TestHost.start();
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("press key.evvenia.activate");
        host.run("move 1 0");
        host.tick(2);
        // The activation cutscene's flipbook plays on the clock, one frame texture at a time.
        assertTrue(CutsceneOverlay.isPlaying());
        class_2960 first = cutsceneFrame(host);
        Thread.sleep(200);
        host.tick();
        assertNotEquals(first, cutsceneFrame(host));
        host.tick(30);
        Thread.sleep((long) (EvveniaConfig.get().cutsceneDuration * 1000));
        host.tick();
        assertFalse(CutsceneOverlay.isPlaying());
        assertTrue(hudDrawn(host));
        assertSame(class_5498.field_26665, host.client.field_1690.method_31044());
        var frame = host.client.field_1773;
        assertTrue(frame.drawnTextures().contains(EvveniaSpineFeatureRenderer.TEXTURE));
        float fov = frame.lastFov;
        assertEquals(new Matrix4f(), frame.lastView);
        host.run("press key.evvenia.dash");
        host.tick(2);
        assertTrue(frame.lastFov > fov, frame.lastFov + " vs " + fov);
        assertNotEquals(new Matrix4f(), frame.lastView);
        // In first person, a melee swing draws two echo items beside the live one while it runs.
        host.client.field_1690.method_31043(class_5498.field_26664);
        host.run("summon minecraft:zombie 1");
        var entities = host.world.entityList();
        host.run("attack " + entities.get(entities.size() - 1).method_5628());
        host.tick(2);
        assertEquals(3, frame.lastItemRenders);
        host.client.field_1690.method_31043(class_5498.field_26665);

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
