// Stand-in for Minecraft's class_1413 (MobVisibilityCache): line of sight through blocks.
package net.minecraft;

public class class_1413 {
    private final class_1308 mob;

    public class_1413(class_1308 mob) {
        this.mob = mob;
    }

    /**
     * Casts a new ray on every call, unlike Minecraft, which caches each answer.
     */
    public boolean method_6369(class_1297 entity) {
        class_3965 hit = mob.method_37908().method_17742(new class_3959(mob.method_33571(), entity.method_33571(),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, mob));
        return hit.method_17783() == class_239.class_240.field_1333;
    }
}
