// Stand-in for Minecraft's class_638 (ClientWorld): the client's view of the one world. Client and
// server run in one process here, so it shows the server world's entities, with the client's own
// player in place of its server copy.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private final class_631 chunkManager = new class_631();
    public class_746 player;

    public class_638(class_3218 server) {
        super(true);
        this.server = server;
    }

    @Override
    public class_631 method_8398() { return chunkManager; }
    public class_631 method_2935() { return chunkManager; }
    @Override
    public long method_8510() { return server.time; }
    @Override
    public long method_75260() { return server.time; }

    @Override
    public class_1297 method_8469(int id) {
        if (player != null && player.method_5628() == id) return player;
        return server.method_8469(id);
    }

    @Override
    public List<class_742> method_18456() {
        List<class_742> out = new ArrayList<>();
        if (player != null) out.add(player);
        return out;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return server.method_8320(pos); }
    @Override
    public List<class_1297> entityList() {
        List<class_1297> out = new ArrayList<>();
        for (class_1297 e : server.entityList()) out.add(player != null && e.method_5628() == player.method_5628() ? player : e);
        return out;
    }
}
