// Stand-in for Minecraft's class_5328 (ItemUsage): starts using the held item.
package net.minecraft;

public class class_5328 {
    public static class_1269 method_29282(class_1937 world, class_1657 user, class_1268 hand) {
        user.method_6019(hand);
        return class_1269.field_5811;
    }
}
