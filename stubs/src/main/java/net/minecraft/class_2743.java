// Stand-in for Minecraft's class_2743 (EntityVelocityUpdateS2CPacket): an entity's id and velocity.
package net.minecraft;

public record class_2743(int entityId, class_243 velocity) implements class_2596<class_2602> {
    public class_2743(class_1297 entity) {
        this(entity.method_5628(), entity.method_18798());
    }
}
