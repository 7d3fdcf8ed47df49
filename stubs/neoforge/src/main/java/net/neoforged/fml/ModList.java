// Stand-in for NeoForge's ModList (FML): the ids of the loaded mods, filled by the loader (the host).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    /** Not in NeoForge: the loader's part, adds a loaded mod. */
    public void add(String modId) {
        ids.add(modId);
    }
}
