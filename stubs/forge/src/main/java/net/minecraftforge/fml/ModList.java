// Stand-in for FML's ModList: the ids of the loaded mods (the host fills it).
package net.minecraftforge.fml;

import java.util.Set;
import java.util.TreeSet;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    public final Set<String> loaded = new TreeSet<>(Set.of("minecraft", "forge"));

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
