/*
 * Holds back melee swings between eligible fighters so that two swings aimed at each other within
 * a short window become a clash instead of two hits. offer snapshots the swing into ATTACKS and
 * registers it with WINDOW. tick() then resolves WINDOW, which either calls clash for a mutual
 * pair or runs release. release reruns the caller's action while REPLAY marks the attacker, so the
 * second offer lets the swing through. A clash drops both held actions, nudges the fighters apart
 * and sends a WeaponClashPayload to nearby players. All state is static and shared, and tick()
 * advances the shared counter.
 */
package net.evvenia.engine.combat;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.evvenia.api.Services;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.network.WeaponClashPayload;

/** Authoritative synchronized swing arbitration shared by player and mob melee attacks. */
public final class WeaponClashManager {
    /**
     * Snapshot taken at offer time; valid compares the live entities against it before the action
     * may run.
     */
    private record Attack(class_1309 attacker, class_1309 target, class_1937 world, class_1799 weapon,
                          class_243 start, class_243 targetStart, float strength, Runnable action) {}

    /**
     * Pairs are ordered by method_5667, the same value that clear(UUID) matches.
     */
    private static final ClashWindow<class_1297> WINDOW =
        new ClashWindow<>(Comparator.comparing(class_1297::method_5667));
    private static final Map<class_1297, Attack> ATTACKS = new HashMap<>();
    /**
     * Tick value of each entity's last release or clash; offer swallows new swings while this
     * value is at least the current tick.
     */
    private static final Map<class_1297, Long> RECENT = new HashMap<>();
    /**
     * The attack whose action is running right now on this thread.
     */
    private static final ThreadLocal<Attack> REPLAY = new ThreadLocal<>();
    private static long tick;

    private WeaponClashManager() {}
    /**
     * Uses an identity check, so only the entity whose action is being rerun gets through.
     */
    public static boolean isReplaying(class_1297 entity) { return REPLAY.get() != null && REPLAY.get().attacker() == entity; }
    /**
     * Returns the strength captured at offer time while replaying, and NaN otherwise.
     */
    public static float replayStrength(class_1657 player) { return isReplaying(player) ? REPLAY.get().strength() : Float.NaN; }
    public static boolean offerNativeSwing(class_1657 attacker, Iterable<class_1297> targets, double nativeReach,
                                           Runnable action) {
        class_1309 nearest = null;
        // Compares squared distances; on a tie the later candidate wins because of <=.
        double bestDistance = nativeReach * nativeReach;
        for (class_1297 candidate : targets) {
            if (!(candidate instanceof class_1309 target)) continue;
            double distance = attacker.method_5858(candidate);
            if (distance <= bestDistance && eligible(attacker, target)) {
                nearest = target;
                bestDistance = distance;
            }
        }
        // false means no eligible target was found, so the caller swings normally.
        return nearest != null && offer(attacker, nearest, action);
    }

    /** Queues a melee attack for clash arbitration; returns true when the attack is held here. */
    public static boolean offer(class_1309 attacker, class_1309 target, Runnable action) {
        // A replayed attacker returns false so its rerun action is not held a second time.
        if (attacker.method_73183().method_8608() || isReplaying(attacker)) return false;
        // A pending swing, or a release at this tick value, swallows the new swing; returning true
        // means the caller does not perform it either.
        if (ATTACKS.containsKey(attacker) || RECENT.getOrDefault(attacker, -10L) >= tick) return true;
        // Ineligible pairs are not held, and the caller performs the swing at once.
        if (!eligible(attacker, target)) return false;
        Attack attack = new Attack(attacker, target, attacker.method_73183(), attacker.method_6047(),
            attacker.method_73189(), target.method_73189(),
            attacker instanceof class_1657 p ? p.method_7261(0.5f) : 1.0f,
            action);
        // A true return hands the action to this manager. It later runs through release, or it is
        // dropped by a clash or a failed validity check.
        if (WINDOW.request(attacker, target, tick, () -> release(attack))) {
            ATTACKS.put(attacker, attack);
            if (attacker instanceof class_1657 p) p.method_75203();
        }
        return true;
    }

    private static boolean valid(Attack attack) {
        class_1309 a = attack.attacker(), b = attack.target();
        // Unlike eligible, this rechecks only the attacker's facing, reach and sight. It also
        // requires the very same weapon stack instance, and each side may have moved at most one
        // block (squared distance 1.0) since the offer.
        return a.method_5805() && b.method_5805() && !a.method_31481() && !b.method_31481()
            && a.method_73183() == attack.world() && b.method_73183() == attack.world()
            && !a.method_7325() && !b.method_7325()
            && !a.method_6115() && a.method_6047() == attack.weapon()
            && a.method_73189().method_1025(attack.start()) <= 1.0
            && b.method_73189().method_1025(attack.targetStart()) <= 1.0
            && facingRangeAndSight(a, b);
    }

    private static void release(Attack attack) {
        // Returns without acting when the held attack was already taken by clash, cleared or
        // replaced. An attack that is no longer valid is dropped without running.
        if (ATTACKS.remove(attack.attacker()) != attack || !valid(attack)) return;
        RECENT.put(attack.attacker(), tick);
        Attack previous = REPLAY.get();
        // The previous value is restored afterwards, so a release nested inside another replay
        // leaves the outer replay intact.
        REPLAY.set(attack);
        try {
            attack.action().run();
        } finally {
            if (previous == null) REPLAY.remove();
            else REPLAY.set(previous);
        }
    }

    /**
     * Both fighters need weapons accepted by ProjectileDeflectionManager.canDeflectWith, and at
     * least one must be a player with EvveniaManager active. Each must also face the other
     * within reach and sight.
     */
    private static boolean eligible(class_1309 a, class_1309 b) {
        return a != b && a.method_5805() && b.method_5805() && !a.method_31481() && !b.method_31481()
            && a.method_73183() == b.method_73183()
            && !a.method_7325() && !b.method_7325()
            && !a.method_6115() && !b.method_6115() && a.method_5732() && b.method_5732()
            && !a.method_5722(b) && (!(a instanceof class_1657 playerA && b instanceof class_1657 playerB) || playerA.method_7256(playerB))
            && ProjectileDeflectionManager.canDeflectWith(a.method_6047())
            && ProjectileDeflectionManager.canDeflectWith(b.method_6047())
            && ((a instanceof class_1657 activeA && EvveniaManager.isActive(activeA))
            || (b instanceof class_1657 activeB && EvveniaManager.isActive(activeB)))
            && facingRangeAndSight(a, b) && facingRangeAndSight(b, a);
    }

    private static boolean facingRangeAndSight(class_1297 attacker, class_1297 target) {
        class_243 eye = attacker.method_33571();
        class_243 center = target.method_5829().method_1005();
        double reach = attacker instanceof class_1657 p ? Math.min(3.25, p.method_55755()) : 3.0;
        reach = Math.min(3.0, reach); // Clashes use a reach of at most three blocks.
        class_243 delta = center.method_1020(eye);
        // Rejects targets whose direction from the eye gives a dot product under 0.5 with
        // method_5720; for a unit look vector, that is an angle over 60 degrees.
        if (delta.method_1027() > reach * reach || delta.method_1029().method_1026(attacker.method_5720()) < 0.5) return false;
        // Block x and z shifted right by 4 give the target's chunk coordinates; the ray test is
        // skipped unless method_12123 accepts that chunk.
        if (!attacker.method_73183().method_8398().method_12123(target.method_31477() >> 4, target.method_31479() >> 4)) return false;
        return attacker.method_73183().method_17742(new class_3959(eye, center,
            class_3959.class_3960.field_17558, class_3959.class_242.field_1348, attacker)).method_17783()
            == class_239.class_240.field_1333;
    }

    public static void tick() {
        // Resolves with the tick value before incrementing it, so requests made during this tick
        // count from the same number. RECENT entries older than the previous value, or whose
        // entity was removed, are then pruned.
        WINDOW.resolve(tick, WeaponClashManager::clash);
        tick++;
        RECENT.entrySet().removeIf(entry -> entry.getValue() < tick - 1 || entry.getKey().method_31481());
    }

    private static boolean clash(class_1297 first, class_1297 second) {
        Attack a = ATTACKS.get(first), b = ATTACKS.get(second);
        // Returning false makes WINDOW rerun both held actions through release.
        if (a == null || b == null || !valid(a) || !valid(b) || !eligible(a.attacker(), b.attacker())) return false;
        // Both held actions are discarded here, so neither swing lands.
        ATTACKS.remove(first); ATTACKS.remove(second); RECENT.put(first, tick); RECENT.put(second, tick);
        // Each segment runs from one fighter's eye, lowered by 0.3, to the other fighter's box
        // center.
        class_243 contact = ClashGeometry.contact(first.method_33571().method_1031(0, -0.3, 0),
            second.method_5829().method_1005(), second.method_33571().method_1031(0, -0.3, 0),
            first.method_5829().method_1005());
        // Horizontal push direction from first to second; when both fighters share a horizontal
        // position this is zero, so the x axis is used instead.
        class_243 axis = second.method_73189().method_1020(first.method_73189()).method_18805(1, 0, 1).method_1029();
        if (axis.method_1027() < 0.5) axis = new class_243(1, 0, 0);
        separate(first, axis.method_1021(-0.35)); separate(second, axis.method_1021(0.35));
        emitClash(first, second, contact, axis);
        return true;
    }

    public static void emitClash(class_1297 first, class_1297 second, class_243 contact, class_243 axis) {
        var payload = new WeaponClashPayload(first.method_5628(), second.method_5628(), contact, axis);
        // Only server players within 48 blocks (squared distance 2304) of the contact receive the
        // payload.
        for (class_1657 observer : first.method_73183().method_18456()) if (observer instanceof class_3222 player
            && player.method_5707(contact) <= 48.0 * 48.0) Services.PLATFORM.sendToPlayer(player, payload);
    }

    private static void separate(class_1297 entity, class_243 delta) {
        class_238 swept = entity.method_5829().method_991(entity.method_5829().method_997(delta));
        var world = entity.method_73183();
        // The push is skipped entirely if the swept box, covering the box before and after the
        // move, fails the world border check or either horizontal corner's chunk is rejected.
        if (!world.method_8621().method_11966(swept)
            || !world.method_8398().method_12123((int)Math.floor(swept.field_1323) >> 4, (int)Math.floor(swept.field_1321) >> 4)
            || !world.method_8398().method_12123((int)Math.floor(swept.field_1320) >> 4, (int)Math.floor(swept.field_1324) >> 4)) return;
        entity.method_5784(class_1313.field_6308, delta);
        // A class_3222 also has method_5859 called with its new coordinates after the move.
        if (entity instanceof class_3222 p) p.method_5859(entity.method_23317(), entity.method_23318(), entity.method_23321());
    }

    public static void clear(class_1297 entity) {
        // Held actions involving the entity, as attacker or target, are dropped without running.
        WINDOW.clear(entity); ATTACKS.entrySet().removeIf(entry -> entry.getKey() == entity || entry.getValue().target() == entity); RECENT.remove(entity);
    }

    public static void clear(UUID uuid) {
        // Iterates over a copy because clear(entity) removes from ATTACKS; clearing by attacker
        // also removes window requests aimed at that attacker.
        for (Attack attack : ATTACKS.values().toArray(Attack[]::new))
            if (attack.attacker().method_5667().equals(uuid) || attack.target().method_5667().equals(uuid)) clear(attack.attacker());
        RECENT.keySet().removeIf(entity -> entity.method_5667().equals(uuid));
    }

    /**
     * REPLAY.remove only clears the calling thread's value.
     */
    public static void clearAll() { WINDOW.clear(); ATTACKS.clear(); RECENT.clear(); REPLAY.remove(); tick = 0; }
}
