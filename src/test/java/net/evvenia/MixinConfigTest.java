/*
 * The mixin set-up: the mixin config lists every mixin of the jar once, the plugin refuses the compat
 * mixins unless their mod is loaded and accepts the vanilla ones, and every listed mixin applies
 * to the stand-in game.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.evvenia.mixin.EvveniaMixinPlugin;
import stubs.mixin.MixinClassLoader;

class MixinConfigTest {
    /**
     * A mixin counts as compat when its simple name contains any of these substrings, for example
     * a name starting with PointBlank.
     */
    private static final List<String> COMPAT = List.of("PointBlank", "Tacz", "SuperbWarfare", "Jeg", "JustEnoughGuns", "Scorched", "IronSpell", "LrMelee");

    @Test
    void configListsEachMixinOnceAndPluginFiltersCompatOnes() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        JsonObject config;
        // A missing resource yields a null stream, and the reader constructor then throws, so the
        // test fails here.
        try (InputStream in = loader.getResourceAsStream("evvenia.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        List<String> listed = new ArrayList<>();
        for (String key : List.of("mixins", "client")) {
            for (JsonElement e : config.getAsJsonArray(key)) listed.add(e.getAsString());
        }
        Set<String> inJar = new TreeSet<>();
        // The directory is resolved from the plugin's own class file. Path.of needs a file URI, so
        // this assumes classes on disk rather than inside a jar.
        Path dir = Path.of(URI.create(loader.getResource("net/evvenia/mixin/EvveniaMixinPlugin.class").toString())).getParent();
        try (Stream<Path> files = Files.list(dir)) {
            // The listing is one level deep and skips nested classes ($). The suffix is stripped,
            // so "FooMixin.class" becomes "FooMixin", the form the config lists.
            files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith("Mixin.class") && !n.contains("$"))
                    .forEach(n -> inJar.add(n.substring(0, n.length() - ".class".length())));
        }
        assertEquals(inJar, new TreeSet<>(listed));
        // The TreeSet collapses repeats, so a name listed twice makes the list one longer than the
        // set. For example, five entries with one repeat give a set of four.
        assertEquals(listed.size(), inJar.size(), "a mixin is listed twice");

        EvveniaMixinPlugin plugin = new EvveniaMixinPlugin();
        for (String name : listed) {
            boolean compat = COMPAT.stream().anyMatch(name::contains);
            // No compat mod is loaded yet, so the plugin must refuse every compat mixin and accept
            // every other one.
            assertEquals(!compat, plugin.shouldApplyMixin("net.minecraft.class_1297", "net.evvenia.mixin." + name), name);
        }
        FabricLoader.addLoadedMod("pointblank");
        for (String name : listed) {
            // The target "x" is arbitrary. Once pointblank counts as loaded, its mixins must be
            // accepted whatever the target class is.
            if (name.startsWith("PointBlank")) assertEquals(true, plugin.shouldApplyMixin("x", "net.evvenia.mixin." + name), name);
        }
    }

    @Test
    void everyMixinAppliesToTheGame() {
        // The test passes as long as applyAll returns without throwing.
        MixinClassLoader.applyAll();
    }
}
