// Stand-in for Minecraft's class_1671 (FireworkRocketEntity): climbs (or boosts its gliding
// shooter), looks for what it hits, counts its life and leaves a particle each tick.
package net.minecraft;

import java.util.OptionalInt;

public class class_1671 extends class_1676 {
    private static final class_2940<OptionalInt> field_7611 = new class_2940<>(8);
    private int field_7613;
    /**
     * A fixed life of 30 ticks; Minecraft picks a random life from the rocket's flight duration.
     */
    private int lifeTime = 30;
    private class_1309 field_7616;

    public class_1671(class_1299<? extends class_1671> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Always false here, so the rocket never flies at an angle; Minecraft reads this from tracked
     * data.
     */
    public boolean method_7477() { return false; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_7616 != null) {
            if (field_7616.method_6128()) {
                class_243 look = field_7616.method_5720();
                class_243 v = field_7616.method_18798();
                field_7616.method_18799(v.method_1031(look.field_1352 * 0.1 + (look.field_1352 * 1.5 - v.field_1352) * 0.5,
                        look.field_1351 * 0.1 + (look.field_1351 * 1.5 - v.field_1351) * 0.5, look.field_1350 * 0.1 + (look.field_1350 * 1.5 - v.field_1350) * 0.5));
            }
            method_5814(field_7616.method_23317(), field_7616.method_23318(), field_7616.method_23321());
        } else {
            if (!method_7477()) {
                method_18799(method_18798().method_18805(1.15, 1.0, 1.15).method_1031(0.0, 0.04, 0.0));
            }
            method_5784(class_1313.field_6308, method_18798());
        }
        class_239 hit = class_1675.method_49997(this, this::method_26958);
        if (hit instanceof class_3966 entityHit) {
            method_7454(entityHit);
        }
        if (this.field_7613 == 0) {
            method_37908().method_43128(null, method_23317(), method_23318(), method_23321(), class_3417.field_14701, class_3419.field_15250, 3.0f, 1.0f);
        }
        this.field_7613 = this.field_7613 + 1;
        method_37908().method_8406(class_2398.field_11251, method_23317(), method_23318(), method_23321(), 0.0, -method_18798().field_1351 * 0.5, 0.0);
        // At the end of its life the rocket is only discarded, while Minecraft's rocket explodes
        // there.
        if (this.field_7613 > this.lifeTime) {
            method_31472();
        }
    }

    @Override
    protected void method_7454(class_3966 hit) {
        method_31472();
    }
}
