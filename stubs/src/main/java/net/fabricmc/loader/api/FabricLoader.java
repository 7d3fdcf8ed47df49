// Stand-in for Fabric Loader's FabricLoader: the loaded mod ids, the environment type and the game
// and config directories. The host sets them through the static set/add methods below; the stand-in
// mods named in -Devvenia.mods=a,b are reported loaded too.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;

public final class FabricLoader {
    /** Mod ids the host always reports as loaded. */
    public static final List<String> ALWAYS_LOADED = List.of("evvenia", "minecraft", "fabricloader");

    private static final FabricLoader INSTANCE = new FabricLoader();

    private volatile Path gameDir = Paths.get("").toAbsolutePath();
    private volatile EnvType envType = EnvType.CLIENT;
    private final Set<String> loadedMods = Collections.synchronizedSet(new LinkedHashSet<>(ALWAYS_LOADED));

    private FabricLoader() {
        for (String id : System.getProperty("evvenia.mods", "").split(",")) {
            if (!id.isBlank()) loadedMods.add(id.trim());
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return loadedMods.contains(id);
    }

    public EnvType getEnvironmentType() {
        return envType;
    }

    public Path getGameDir() {
        return gameDir;
    }

    /** gameDir/config, created on first ask as the real loader does. */
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) {
            // The caller sees the failure when it writes there.
        }
        return dir;
    }

    // ---- host side ----

    public static void setGameDir(Path dir) {
        INSTANCE.gameDir = dir.toAbsolutePath();
    }

    public static void setEnvironmentType(EnvType type) {
        INSTANCE.envType = type;
    }

    /** Replaces the loaded mods with {@code ids} plus {@link #ALWAYS_LOADED}. */
    public static void setLoadedMods(Collection<String> ids) {
        synchronized (INSTANCE.loadedMods) {
            INSTANCE.loadedMods.clear();
            INSTANCE.loadedMods.addAll(ALWAYS_LOADED);
            INSTANCE.loadedMods.addAll(ids);
        }
    }

    public static void addLoadedMod(String id) {
        INSTANCE.loadedMods.add(id);
    }

    public static Set<String> getLoadedMods() {
        synchronized (INSTANCE.loadedMods) {
            return Set.copyOf(INSTANCE.loadedMods);
        }
    }
}
