// Stand-in for Minecraft's class_3244 (ServerPlayNetworkHandler): the server end of a player's
// connection. The host sets where packets go (its in-process client, or a recording peer).
package net.minecraft;

import java.util.function.Consumer;

public class class_3244 extends class_8609 implements class_5629 {
    public final class_3222 field_14140;
    public Consumer<class_2596<?>> connection = packet -> { };
    public Consumer<class_2561> chatSink = message -> { };

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    @Override
    public class_3222 method_32311() { return field_14140; }

    @Override
    public void method_52391(class_2596<?> packet, Object listener) {
        connection.accept(packet);
    }

    void chat(class_2561 message, boolean overlay) {
        chatSink.accept(message);
    }

    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        field_14140.method_5814(x, y, z);
        field_14140.method_36456(yaw);
        field_14140.method_36457(pitch);
    }
}
