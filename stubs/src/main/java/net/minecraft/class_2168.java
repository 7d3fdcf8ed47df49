// Stand-in for Minecraft's class_2168 (ServerCommandSource): who runs a command (a player, or
// the console with no player) and where its feedback goes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    public final List<class_2561> errors = new ArrayList<>();

    public class_2168(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer method_9211() { return server; }
    public class_3222 method_44023() { return player; }

    public void method_9213(class_2561 message) {
        errors.add(message);
        if (player != null) player.method_7353(message, false);
    }
}
