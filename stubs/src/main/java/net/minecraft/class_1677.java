// Stand-in for Minecraft's class_1677 (FireballEntity): an explosive projectile the host can shoot;
// what it hits takes the impact's damage and the fireball is gone (its explosion is left out).
package net.minecraft;

public class class_1677 extends class_1668 {
    public class_1677(class_1299<? extends class_1677> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_7454(class_3966 hit) {
        if (method_37908() instanceof class_3218 world) hit.method_17782().method_64397(world, method_48923().method_48830(), 6.0f);
        method_31472();
    }

    @Override
    protected void method_24920(class_3965 hit) {
        method_31472();
    }
}
