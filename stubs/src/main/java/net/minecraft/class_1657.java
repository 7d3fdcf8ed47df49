// Stand-in for Minecraft's class_1657 (PlayerEntity): abilities, chat messages (kept so they can
// be read), attack with the attack cooldown, and the player's attribute defaults.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    public final List<class_2561> messages = new ArrayList<>();
    private int lastAttackedTicks;

    protected class_1657(class_1937 world) {
        super(class_1299.PLAYER, world);
        method_5996(class_5134.field_23719).method_6192(0.1);
    }

    @Override
    public void method_5773() {
        lastAttackedTicks++;
        super.method_5773();
        method_7318();
    }

    public class_1656 method_31549() { return abilities; }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public float method_7279() { return (float) (1.0 / method_45325(class_5134.field_23723) * 20.0); }
    public float method_7261(float base) { return class_3532.method_15363((lastAttackedTicks + base) / method_7279(), 0.0f, 1.0f); }
    public void method_75203() { lastAttackedTicks = 0; }

    /** PlayerEntity.attack: hits with the attack damage scaled by the cooldown (on the server only). */
    public void method_7324(class_1297 target) {
        float scale = method_7261(0.5f);
        method_75203();
        if (!method_37908().method_8608()) target.method_64420(method_48923().method_48802(this), (float) method_45325(class_5134.field_23721) * (0.2f + scale * scale * 0.8f));
    }

    public void method_7318() { }
    public boolean method_7256(class_1657 other) { return true; }
    public double method_55755() { return 3.0; }
    @Override
    public boolean method_7325() { return false; }
}
