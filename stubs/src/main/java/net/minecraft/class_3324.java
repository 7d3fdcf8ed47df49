// Stand-in for Minecraft's class_3324 (PlayerManager): the players connected to the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3324 {
    public final MinecraftServer server;
    /**
     * Public and filled directly here; vanilla keeps this list private.
     */
    public final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() { return players; }
    public int method_14574() { return players.size(); }
    public class_3222 method_14602(UUID id) {
        for (class_3222 p : players) {
            if (p.method_5667().equals(id)) return p;
        }
        return null;
    }
}
