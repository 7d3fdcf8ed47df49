// Stand-in for NeoForge's FMLEnvironment (FML): the running dist. The host is a client with its own
// server in one process, as in single player.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
