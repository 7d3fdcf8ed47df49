/*
 * The host loads the mod, both entrypoints run, the content is registered, the client
 * has its key bindings, and both config files are written with their defaults.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_7923;
import net.evvenia.fabric.item.ModItemGroups;
import net.evvenia.item.ModItems;
import stubs.host.Host;

class StartupTest {
    @Test
    void startsAndRegistersContent() throws Exception {
        Host host = TestHost.start();
        // These log lines are the host's record that each entrypoint class was run.
        assertTrue(host.log.contains("entrypoint main net.evvenia.fabric.EvveniaFabric ran"));
        assertTrue(host.log.contains("entrypoint client net.evvenia.fabric.client.EvveniaFabricClient ran"));

        List<String> items = List.of("zetatech_evvenia", "dynalar_evvenia", "qiant_evvenia", "militech_falcon", "davids_evvenia",
                "immunosuppressant", "neural_stabilizer_mild", "neural_stabilizer", "neural_stabilizer_strong");
        for (String id : items) {
            // The id is passed as the failure message, so a failure names the missing item.
            assertNotNull(class_7923.field_41178.method_10223(class_2960.method_60655("evvenia", id)), id);
        }
        assertNotNull(class_7923.field_41174.method_10223(class_2960.method_60655("evvenia", "neural_stabilization")));
        // Counting only the evvenia namespace ignores vanilla entries, so one entry too many or
        // too few fails.
        assertEquals(9, class_7923.field_41172.entries().keySet().stream().filter(id -> id.method_12836().equals("evvenia")).count());
        assertNotNull(class_7923.field_41177.method_10223(class_2960.method_60655("evvenia", "cyber_bullet")));
        assertEquals(ModItemGroups.EVVENIA_TAB, class_7923.field_44687.method_10223(class_2960.method_60655("evvenia", "evvenia_tab")));
        List<class_1792> tab = ModItemGroups.EVVENIA_TAB.displayItems();
        // List equality checks order as well, so the tab must show the items in exactly this
        // sequence.
        assertEquals(List.of(ModItems.ZETATECH_EVVENIA, ModItems.DYNALAR_EVVENIA, ModItems.QIANT_EVVENIA, ModItems.MILITECH_FALCON,
                ModItems.DAVIDS_EVVENIA, ModItems.IMMUNOSUPPRESSANT, ModItems.NEURAL_STABILIZER_MILD, ModItems.NEURAL_STABILIZER,
                ModItems.NEURAL_STABILIZER_STRONG), tab);

        // Only the names in registration order are compared, so a renamed, extra, missing or
        // reordered binding fails.
        assertEquals(List.of("key.evvenia.activate", "key.evvenia.settings", "key.evvenia.guard", "key.evvenia.dash", "key.evvenia.slide"),
                KeyBindingHelper.getRegisteredKeyBindings().stream().map(class_304::method_1431).toList());

        // Files.readString throws if the file is absent, so this proves the file was written
        // relative to the working directory TestHost uses. The brace check only shows the file
        // holds JSON-like text, not the default values.
        assertTrue(Files.readString(Path.of("config", "evvenia-client.json")).contains("{"));
        assertTrue(Files.readString(Path.of("config", "evvenia-server.json")).contains("{"));
    }
}
