// Stand-in for Minecraft's MinecraftServer: the worlds, the player list, and the task queue that
// networking callbacks hand work to (run at the next tick, as on the server thread).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1255;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer extends class_1255<Runnable> {
    public final List<class_3218> worlds = new ArrayList<>();
    public final class_3324 playerManager = new class_3324(this);
    public boolean singleplayer = true;

    public boolean method_3724() {
        return singleplayer;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
