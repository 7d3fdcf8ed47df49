/*
 * The settings key opens the screen only with a player, a toggle flips its setting and
 * saves the client config, and the client's renderers carry what the mod registered (the bullet
 * renderer, the spine layer on the player renderer).
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonParser;

import net.minecraft.class_1007;
import net.minecraft.class_746;
import net.evvenia.client.render.CyberKineticBulletRenderer;
import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.client.ui.EvveniaSettingsScreen;
import net.evvenia.entity.ModEntities;
import stubs.host.Host;

class ClientScreenTest {
    /**
     * Reads autoHideHud from config/evvenia-client.json on disk on each call, so a check sees only
     * what a click has saved; a missing file makes the read throw.
     */
    private static boolean autoHide() throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("config", "evvenia-client.json"))).getAsJsonObject()
                .get("autoHideHud").getAsBoolean();
    }

    @Test
    void settingsToggleSavesAndRenderersJoined() throws Exception {
        Host host = TestHost.start();
        class_746 player = host.client.field_1724;
        // With the client's player cleared, the settings key must open no screen; the saved player
        // is put back before the second press.
        host.client.field_1724 = null;
        host.run("press key.evvenia.settings");
        host.tick();
        assertNull(host.client.field_1755);
        host.client.field_1724 = player;

        host.run("press key.evvenia.settings");
        host.tick();
        assertInstanceOf(EvveniaSettingsScreen.class, host.client.field_1755);
        // The test compares against the value on disk before the click, not a fixed one, so it
        // holds whatever default the file has; two clicks must bring that value back.
        boolean before = autoHide();
        host.run("click Auto-Hide HUD");
        assertTrue(autoHide() != before);
        host.run("click Auto-Hide HUD");
        assertTrue(autoHide() == before);
        // The open screen must have issued at least one draw call in the last frame.
        assertTrue(host.client.field_1773.lastFrame.drawCalls() > 0);
        host.run("close");

        // The bullet is added to the world so the dispatcher can be asked for its renderer.
        var bullet = ModEntities.CYBER_BULLET.method_5883(host.world);
        host.world.method_8649(bullet);
        assertInstanceOf(CyberKineticBulletRenderer.class, host.client.method_1561().method_3953(bullet));
        // The cast fails if the player's renderer is not a class_1007, before the spine layer is
        // even looked for.
        class_1007 renderer = (class_1007) host.client.method_1561().method_3953(player);
        assertTrue(renderer.features().stream().anyMatch(f -> f instanceof EvveniaSpineFeatureRenderer));
    }
}
