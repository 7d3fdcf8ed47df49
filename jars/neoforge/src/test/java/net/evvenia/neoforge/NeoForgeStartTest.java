/*
 * The NeoForge jar starts in the NeoForge host example: content registered through RegisterEvent,
 * the 12 payloads registered, the server config reaching the client on join, /evvenia spawn_gunner,
 * and the activate key with an implant equipped starting the zone through the NeoForge payload path.
 */
package net.evvenia.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import stubs.neoforge.NeoForgeHost;

class NeoForgeStartTest {
    /**
     * Builds an id in the evvenia namespace for the registry lookups below.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("evvenia", path);
    }

    @Test
    void startsOnNeoForge() {
        NeoForgeHost host = new NeoForgeHost();
        host.start();
        // The construction log line names the class the host built as the mod's entry point.
        assertTrue(host.log.contains("mod evvenia constructed: net.evvenia.neoforge.EvveniaNeoForge"));
        // Each of the nine paths must resolve on its own, and the path is the failure message so a
        // miss names the item.
        for (String item : List.of("zetatech_evvenia", "dynalar_evvenia", "qiant_evvenia", "militech_falcon", "davids_evvenia",
                "immunosuppressant", "neural_stabilizer_mild", "neural_stabilizer", "neural_stabilizer_strong")) {
            assertNotNull(BuiltInRegistries.ITEM.method_10223(id(item)), item);
        }
        assertNotNull(BuiltInRegistries.MOB_EFFECT.method_10223(id("neural_stabilization")));
        // Exactly 9 sound keys must pass the evvenia filter, and the creative tab must list 9
        // items, the same count as the item paths above.
        assertEquals(9, BuiltInRegistries.SOUND_EVENT.entries().keySet().stream().filter(k -> k.method_12836().equals("evvenia")).count());
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.method_10223(id("cyber_bullet")));
        assertEquals(9, BuiltInRegistries.CREATIVE_MODE_TAB.method_10223(id("evvenia_tab")).displayItems().size());
        // The two registrar calls must give 9 and 3, which together make the 12 message types the
        // Forge channel holds.
        assertEquals(9, PayloadRegistrar.registered(true).size());
        assertEquals(3, PayloadRegistrar.registered(false).size());

        // Joined: the config sync was delivered, and its work runs on the client's next tick.
        assertTrue(host.log.stream().anyMatch(line -> line.startsWith("[payload] evvenia:server_config")));
        host.tick();
        // Checks only that the client now holds a separate config object; equal values are not
        // asserted here.
        assertNotSame(EvveniaServerConfig.get(), EvveniaServerConfig.getClient());

        host.run("/evvenia spawn_gunner");
        assertTrue(host.log.stream().anyMatch(line -> line.startsWith("[chat]") && line.contains("Cyber-Gunner")), "the command ran");

        host.run("equip chest evvenia:davids_evvenia");
        host.run("press key.evvenia.activate");
        // Two ticks are needed here, where the Forge path needs one, before the toggle is logged
        // and the manager reports the player active.
        host.run("tick 2");
        assertTrue(host.log.contains("[to server] evvenia:toggle"));
        assertTrue(EvveniaManager.isActive(host.player.getUUID()));
        assertTrue(host.log.stream().anyMatch(line -> line.startsWith("[payload] evvenia:sync_state") && line.contains("active=true")));
        // No logged line may start with [error], and the whole log is the failure message so the
        // lines before an error show up.
        assertTrue(host.log.stream().noneMatch(line -> line.startsWith("[error]")), String.join("\n", host.log));
    }
}
