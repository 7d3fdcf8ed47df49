// Stand-in for Minecraft's class_1309 (LivingEntity): health, equipment (with the attribute
// modifiers of what is worn, as vanilla applies them on an equipment change), attributes, status
// effects, item use, hand swing, the movement tick (AI, jump, travel, gravity, drag) and head turn,
// and knockback from a hit with an attacker.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    private float health = 20.0f;
    private class_1799 activeItem = class_1799.field_8037;
    private class_1268 activeHand;
    private int itemUseTimeLeft;
    /** The movement input the host gives (sideways, up, forward), as the client's keys would. */
    public class_243 movementInput = class_243.field_1353;
    /** Not in the game under this name: whether the entity wants to jump (jumping), as its jump control sets it. */
    public boolean jumping;
    public int field_6213;
    public int field_6235;
    public float field_6220;
    public float field_6229;
    public float field_6241;
    public float field_6251;
    public boolean field_6252;
    public float field_6259;
    public float field_6283;
    public class_8080 field_42108 = new class_8080();

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public double method_7490() { return 0.08; }

    @Override
    public void method_5773() {
        super.method_5773();
        field_6259 = field_6241;
        field_6220 = field_6283;
        field_6229 = field_6251;
        if (field_6235 > 0) field_6235--;
        tickActiveItem();
        tickEffects();
        method_6007();
        method_6031(method_36454());
        method_6119();
        if (method_29504()) field_6213++;
    }

    /** LivingEntity.tickMovement: AI for mobs, a jump when it wants one and stands on the ground,
     *  then travel with the movement input. */
    public void method_6007() {
        method_6023();
        // Jumps on every tick it stands on the ground; the game waits out a cooldown between
        // jumps.
        if (jumping && method_24828()) method_6043();
        method_6091(movementInput);
    }

    public void method_6023() {
    }

    /** Plain travel: input as acceleration, move, then gravity and drag. */
    public void method_6091(class_243 input) {
        // The game scales ground input by block slipperiness and uses a small air speed; here the
        // full speed attribute is added, times 1.3 when sprinting, even in the air.
        if (input.method_1027() > 1.0E-7) {
            class_243 dir = input.method_1027() > 1 ? input.method_1029() : input;
            double speed = method_45325(class_5134.field_23719) * (method_5624() ? 1.3 : 1.0);
            double s = Math.sin(Math.toRadians(method_36454())), c = Math.cos(Math.toRadians(method_36454()));
            class_243 accel = new class_243(dir.field_1352 * c - dir.field_1350 * s, 0, dir.field_1350 * c + dir.field_1352 * s).method_1021(speed);
            method_18799(method_18798().method_1019(accel));
        }
        method_5784(class_1313.field_6308, method_18798());
        method_56990();
        double drag = method_24828() ? 0.546 : 0.91;
        class_243 v = method_18798();
        method_18800(v.field_1352 * drag, v.field_1351 * 0.98, v.field_1350 * drag);
    }

    public void method_6043() {
        class_243 v = method_18798();
        // The game scales the jump by jump strength and adds a forward boost when sprinting;
        // neither happens here.
        method_18800(v.field_1352, Math.max(0.42, v.field_1351), v.field_1350);
    }

    public void method_6031(float bodyRotation) {
    }

    @Override
    public boolean method_5747(double fallDistance, float multiplier, class_1282 source) {
        // Linear and not rounded up, unlike the game, which rounds the damage up and takes the
        // safe distance from an attribute.
        return fallDistance > 3.0 && method_64420(source, (float) (fallDistance - 3.0) * multiplier);
    }

    /** The game's LivingEntity overrides remove (for its status effects and brain). */
    @Override
    public void method_5650(class_5529 reason) { super.method_5650(reason); }

    public void method_6005(double strength, double x, double z) {
        class_243 push = new class_243(x, 0, z).method_1029().method_1021(strength);
        // Always sets upward speed 0.4 and ignores knockback resistance, unlike the game, which
        // lowers strength by resistance.
        method_18800(method_18798().field_1352 / 2 - push.field_1352, 0.4, method_18798().field_1350 / 2 - push.field_1350);
    }

    // --- health and damage

    public float method_6032() { return health; }
    public void setHealth(float health) { this.health = health; }
    public boolean method_29504() { return health <= 0.0f; }
    @Override
    public boolean method_5805() { return super.method_5805() && !method_29504(); }

    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // No armour or invulnerability ticks, unlike the game, so a second hit right after the
        // first takes full damage.
        if (method_29504() || amount <= 0) return false;
        health = Math.max(0.0f, health - amount);
        field_6235 = 10;
        class_1297 attacker = source.method_5529();
        if (attacker != null) method_6005(0.4, attacker.method_23317() - method_23317(), attacker.method_23321() - method_23321());
        return true;
    }

    public boolean method_6121(class_3218 world, class_1297 target) {
        return target.method_64397(world, method_48923().method_48830(), (float) method_45325(class_5134.field_23721));
    }

    // --- equipment

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public void method_5673(class_1304 slot, class_1799 stack) {
        class_1799 old = method_6118(slot);
        equipment.put(slot, stack);
        if (old != stack) {
            old.forEachModifier(slot, (attribute, modifier) -> {
                class_1324 instance = method_5996(attribute);
                if (instance != null) instance.method_6200(modifier.comp_2447());
            });
            stack.forEachModifier(slot, (attribute, modifier) -> {
                class_1324 instance = method_5996(attribute);
                if (instance != null) instance.method_26835(modifier);
            });
        }
    }

    // --- attributes

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        // Creates any missing attribute at its default, where the game returns null, so the null
        // checks in equipping never fire here.
        return attributes.computeIfAbsent(attribute, a -> new class_1324(a.comp_349().defaultValue()));
    }

    public double method_45325(class_6880<class_1320> attribute) { return method_5996(attribute).method_6194(); }

    // --- status effects

    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && old.method_5578() > effect.method_5578()) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public class_1293 method_6112(class_6880<class_1291> effect) { return effects.get(effect); }
    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public boolean method_6016(class_6880<class_1291> effect) { return effects.remove(effect) != null; }

    private void tickEffects() {
        Iterator<class_1293> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) it.remove();
        }
    }

    // --- item use

    public void method_6019(class_1268 hand) {
        class_1799 stack = method_6047();
        if (!stack.method_7960() && !method_6115()) {
            activeItem = stack;
            activeHand = hand;
            itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
        }
    }

    public boolean method_6115() { return !activeItem.method_7960(); }
    public class_1799 method_6030() { return activeItem; }
    public int method_6014() { return itemUseTimeLeft; }

    private void tickActiveItem() {
        if (!method_6115()) return;
        if (--itemUseTimeLeft <= 0) {
            class_1799 stack = activeItem;
            activeItem = class_1799.field_8037;
            class_1799 result = stack.method_7909().method_7861(stack, method_37908(), this);
            if (result != stack || stack.method_7960()) {
                method_5673(activeHand == class_1268.field_5810 ? class_1304.field_6171 : class_1304.field_6173, result);
            }
        }
    }

    // --- hand swing

    public int method_6028() { return 6; }

    public void method_6104(class_1268 hand) {
        method_23667(hand, false);
    }

    public void method_23667(class_1268 hand, boolean fromServer) {
        field_6252 = true;
        swingTicks = -1;
    }

    private int swingTicks;

    /** tickHandSwing(). */
    public void method_6119() {
        if (field_6252) {
            if (++swingTicks >= method_6028()) {
                swingTicks = 0;
                field_6252 = false;
            }
        } else {
            swingTicks = 0;
        }
        field_6251 = (float) swingTicks / method_6028();
    }

    public float method_6055(float delta) {
        float diff = field_6251 - field_6229;
        if (diff < 0) diff += 1;
        return field_6229 + diff * delta;
    }

    public boolean method_6109() { return false; }
    public boolean method_6128() { return false; }
    public boolean method_26319(class_3610 fluid) { return false; }
}
