/*
 * Starts the Forge host with the mod id "evvenia" and checks that start-up registered the implant
 * item and the bullet entity, filled the channel and put the spine layer on every player renderer.
 * It then runs the spawn command, equips the implant and presses the activate key. After that it
 * expects the manager to report the player active, with both the toggle and an active sync among
 * the delivered payloads. Finally, three further ticks must raise the zone's active-tick count by
 * exactly three.
 */
package net.evvenia.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.evvenia.client.render.EvveniaSpineFeatureRenderer;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.forge.network.ForgeNetworkHandler;
import net.evvenia.network.SyncEvveniaStatePayload;
import net.evvenia.network.ToggleEvveniaPayload;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import stubs.forge.ForgeHost;

/** The Forge jar started in the Forge host example, with the mod's command and its spine layer. */
class ForgeStartTest {
    @Test
    void startsRegistersAndActivatesThroughTheChannel() {
        ForgeHost host = new ForgeHost();
        host.start("evvenia");
        // The davids_evvenia item must resolve in the registry, since the chest slot is filled
        // with it further down.
        assertNotNull(BuiltInRegistries.field_41178.method_10223(ResourceLocation.fromNamespaceAndPath("evvenia", "davids_evvenia")));
        assertTrue(host.log.contains("[register] minecraft:entity_type: [evvenia:cyber_bullet]"), "entity registered through RegisterEvent");
        // The channel must hold 12 message types, the same total as the NeoForge test's 9 and 3
        // payload registrations.
        assertEquals(12, ForgeNetworkHandler.CHANNEL.messageTypes().size());
        assertTrue(host.playerRenderers.values().stream().allMatch(r -> r.features().stream().anyMatch(EvveniaSpineFeatureRenderer.class::isInstance)),
                "the spine layer is on every player renderer");
        host.run("/evvenia spawn_gunner");
        assertTrue(host.log.stream().anyMatch(line -> line.startsWith("[chat]") && line.contains("Cyber-Gunner")), "the command ran");

        host.run("equip chest evvenia:davids_evvenia");
        host.run("press key.evvenia.activate");
        // A single tick must carry the key press through the channel and the server's handling,
        // since every check below runs without another tick.
        host.tick();
        UUID id = host.player.m_20148_();
        assertTrue(EvveniaManager.isActive(id));
        // The check relies on the payload's equals matching a freshly built instance against the
        // delivered one.
        assertTrue(host.delivered.contains(new ToggleEvveniaPayload()), "the toggle went through the channel");
        assertTrue(host.delivered.stream().anyMatch(m -> m instanceof SyncEvveniaStatePayload s && s.active()), "the client was told");

        // Each server tick posts START and END; the manager ticks on END only.
        int before = EvveniaManager.getZone(id).getActiveTicks();
        host.tick();
        host.tick();
        host.tick();
        // Three ticks must add exactly three. For example, a count of 5 must become 8, and a count
        // taken at both START and END would give 11.
        assertEquals(before + 3, EvveniaManager.getZone(id).getActiveTicks());
    }
}
