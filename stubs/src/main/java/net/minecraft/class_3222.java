// Stand-in for Minecraft's class_3222 (ServerPlayerEntity): the server's player, with its
// network handler.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world) {
        super(world);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }
    public MinecraftServer method_5682() { return server; }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        super.method_7353(message, overlay);
        // Goes to the handler's chat sink, where vanilla sends a game-message packet.
        field_13987.chat(message, overlay);
    }
}
