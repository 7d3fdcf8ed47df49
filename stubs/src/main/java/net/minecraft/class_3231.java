// Stand-in for Minecraft's class_3231 (EntityTrackerEntry): what the server sends about one
// entity: its spawn packets to a new watcher, and velocity updates as it moves (to the others,
// or to everyone, itself included, when its velocity was set from outside).
package net.minecraft;

import java.util.function.Consumer;

public class class_3231 {
    private final class_1297 field_14049;
    private final class_3231.class_12004 sender;
    private final int interval;
    private class_243 lastVelocity = class_243.field_1353;
    private int ticks;

    public class_3231(class_1297 entity, int interval, class_3231.class_12004 sender) {
        this.field_14049 = entity;
        this.interval = Math.max(1, interval);
        this.sender = sender;
    }

    public void method_18756() {
        if (field_14049.field_64356) {
            field_14049.field_64356 = false;
            lastVelocity = field_14049.method_18798();
            sender.method_18734(new class_2743(field_14049));
        } else if (ticks++ % interval == 0 && field_14049.method_18798().method_1025(lastVelocity) > 1.0E-7) {
            lastVelocity = field_14049.method_18798();
            sender.method_18730(new class_2743(field_14049));
        }
    }

    public void method_18757(class_3222 player, Consumer<class_2596<?>> packets) {
        packets.accept(new class_2743(field_14049));
    }

    public interface class_12004 {
        void method_18730(class_2596<?> packet);
        void method_18734(class_2596<?> packet);
    }
}
