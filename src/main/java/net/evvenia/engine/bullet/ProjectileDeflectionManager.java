/*
 * Lets a player with Evvenia active knock a nearby projectile back along their look direction,
 * and keeps server and clients agreeing on the result. attempt checks the swing cooldown, config
 * and player state, picks a target through findTarget, builds the next ParryFlight and passes it
 * to apply. apply rewrites the entity's tags, owner, motion and rotation and records a cooldown
 * for this side. The deflected state is stored in entity tags, so flight and the snapshot and
 * packet helpers can rebuild it later. A perfect parry also opens a counter window in COUNTERS,
 * which isCounterReady checks and triggerCounterStrike uses up.
 */
package net.evvenia.engine.bullet;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2743;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.CyberpsychosisManager;
import net.evvenia.engine.DilationTiming;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.network.ParryResultPayload;
import net.evvenia.network.SyncProjectileDeflectionPayload;

public final class ProjectileDeflectionManager {
    /**
     * apply adds this tag and nothing in this class removes it, so a bullet that has been
     * deflected once stays marked.
     */
    public static final String TAG = "evvenia:deflected";
    /**
     * Holds each server player's last accepted swing. The keys are weak, so an entry goes away
     * with its player object, and attempt writes it only after the config and state checks pass.
     */
    private static final Map<class_3222, Long> LAST_SWING = new WeakHashMap<>();
    /**
     * Records the clock value at which the counter lapses, plus the world and the exact stack
     * instance that earned it.
     */
    private record Counter(long expires, class_1937 world, class_1799 weapon){}
    private static final Map<class_1657, Counter> COUNTERS = new WeakHashMap<>();
    /**
     * There is one cooldown store per side, chosen by method_8608, so client-side prediction and
     * the server never share entries.
     */
    private static final ParryCooldowns<class_1657, class_1297> SERVER_PARRY = new ParryCooldowns<>();
    private static final ParryCooldowns<class_1657, class_1297> CLIENT_PARRY = new ParryCooldowns<>();
    private ProjectileDeflectionManager() {}

    /**
     * Returns -1 for players that are not class_3222 and for players with no accepted swing.
     */
    public static long getLastSwing(class_1657 player) {
        return player instanceof class_3222 sp ? LAST_SWING.getOrDefault(sp, -1L) : -1L;
    }

    public static void clearCounter(class_1657 player) {
        COUNTERS.remove(player);
    }

    /**
     * The counter stays ready only while all of these hold: method_5805 passes, Evvenia is
     * active, the world is the same, the clock is below expires, the held stack is the same
     * instance and it can still deflect. Any failure removes the entry, so later calls return
     * false at once.
     */
    public static boolean isCounterReady(class_1657 player) {
        var counter = COUNTERS.get(player);
        if (counter == null) {
            return false;
        }
        if (!player.method_5805()
                || !EvveniaManager.isActive(player.method_5667())
                || player.method_73183() != counter.world()
                || player.method_73183().method_75260() >= counter.expires()
                || player.method_6047() != counter.weapon()
                || !canDeflectWith(counter.weapon())) {
            clearCounter(player);
            return false;
        }
        return true;
    }

    /**
     * Calls isCounterReady first, so a lapsed counter is cleared and gives 0. Otherwise, expires
     * 125 at clock 110 gives 15.
     */
    public static int remainingCounterTicks(class_1657 player) {
        return isCounterReady(player)
                ? (int) (COUNTERS.get(player).expires() - player.method_73183().method_75260())
                : 0;
    }

    /**
     * The counter is cleared before the level check, so the window is used up even when the level
     * is not class_3218 and no particles or sound follow.
     */
    public static void triggerCounterStrike(class_1657 player, class_1297 bullet) {
        clearCounter(player);
        if (!(player.method_73183() instanceof class_3218 level)) {
            return;
        }
        level.method_65096(class_2398.field_11205, bullet.method_23317(), bullet.method_23318() + 0.85,
                bullet.method_23321(), 8, 0.16, 0.2, 0.16, 0.12);
        level.method_43128(null, bullet.method_23317(), bullet.method_23318(), bullet.method_23321(),
                class_3417.field_15016, class_3419.field_15248, 0.45F, 1.25F);
    }

    public static boolean isDeflected(class_1297 entity) {
        return entity != null && entity.method_5752().contains(TAG);
    }

    /**
     * Entities with ProjectileDilationAccess return their stored flight. JegBulletAccess entities
     * decode it from the first tag that ParryFlight.decode accepts. Any other tagged entity gets
     * null.
     */
    public static ParryFlight flight(class_1297 bullet) {
        if (!isDeflected(bullet)) {
            return null;
        }
        if (bullet instanceof ProjectileDilationAccess access) {
            return access.evvenia$parryFlight();
        }
        if (bullet instanceof JegBulletAccess) {
            for (var tag : bullet.method_5752()) {
                var flight = ParryFlight.decode(tag);
                if (flight.isPresent()) {
                    return flight.get();
                }
            }
        }
        return null;
    }

    /**
     * Divides the flight's speed under the local zone factor by its native speed. A projectile
     * with no flight gives 1.
     */
    public static double movementRatio(class_1297 bullet) {
        var flight = flight(bullet);
        return flight == null ? 1D : flight.speed(zoneFactor(bullet)) / flight.nativeSpeed();
    }

    /**
     * A client world asks the platform for its known slowdown. A server world uses the zone
     * affecting the bullet's position, or 1 when no zone does.
     */
    public static double zoneFactor(class_1297 bullet) {
        if (bullet.method_73183().method_8608()) {
            return Services.PLATFORM.getClientSlowdownFactor(bullet);
        }
        var zone = EvveniaManager.getAffectingZone(bullet.method_73183(), bullet.method_73189());
        return zone == null ? 1D : zone.getSlowdownFactor();
    }

    public static double speed(class_1297 bullet, ParryFlight flight) {
        return flight.speed(zoneFactor(bullet));
    }

    /**
     * Takes the box point nearest the eye on each axis. If that point is farther away than the ray
     * end, the box is out of reach and gives empty. Otherwise an eye already inside the inflated
     * box is itself the hit, and in any other case the segment is clipped against the box.
     */
    public static Optional<class_243> intersection(class_243 eye, class_243 end, class_238 rawBox) {
        var nearest = new class_243(class_3532.method_15350(eye.field_1352, rawBox.field_1323, rawBox.field_1320),
                class_3532.method_15350(eye.field_1351, rawBox.field_1322, rawBox.field_1325),
                class_3532.method_15350(eye.field_1350, rawBox.field_1321, rawBox.field_1324));
        if (eye.method_1025(nearest) > eye.method_1025(end)) {
            return Optional.empty();
        }
        // Inflated box keeps the interception test forgiving.
        var box = rawBox.method_1014(0.65D);
        return box.method_1006(eye) ? Optional.of(eye) : box.method_992(eye, end);
    }

    /**
     * A null result, from a swing inside the cooldown, sends nothing.
     */
    public static void handleRequest(class_3222 player) {
        var result = attempt(player);
        if (result != null) {
            Services.PLATFORM.sendToPlayer(player, result);
        }
    }

    // True when the attempt reflected a projectile (normal or perfect).
    public static boolean request(class_3222 player) {
        // Nothing is sent back to the swinging player here, but attempt has already notified the
        // other nearby players itself.
        var result = attempt(player);
        return result != null && (result.status() == 0 || result.status() == 5);
    }

    /**
     * Builds a payload with only a status, zero vectors and a count of 0. It carries statuses 1, 2
     * and 3.
     */
    private static ParryResultPayload result(int status) {
        return new ParryResultPayload(status, class_243.field_1353, class_243.field_1353, 0);
    }

    private static final class WeaponTags {
        private static final class_6862<class_1792> ALLOW = class_6862.method_40092(class_7924.field_41197,
                class_2960.method_60655("evvenia", "parry_weapons"));
        private static final class_6862<class_1792> DENY = class_6862.method_40092(class_7924.field_41197,
                class_2960.method_60655("evvenia", "parry_blacklist"));
    }

    /**
     * A rejection always wins: a null or empty stack, the deny tag or an excluded class stops the
     * check even when an allow tag also matches.
     */
    public static boolean canDeflectWith(class_1799 stack) {
        if (stack == null || stack.method_7960()
                || stack.method_31573(WeaponTags.DENY)
                || excludedWeaponClass(stack.method_7909().getClass())) {
            return false;
        }
        return stack.method_31573(class_3489.field_42611) || stack.method_31573(class_3489.field_42612)
                || stack.method_31573(WeaponTags.ALLOW)
                || isDeflectWeaponItem(stack.method_7909());
    }

    // Falls back to registry-name and class-name heuristics.
    public static boolean isDeflectWeaponItem(class_1792 item) {
        if (item == null || excludedWeaponClass(item.getClass())) {
            return false;
        }
        // Only the lowercase registry path is matched, so the namespace has no effect.
        var path = class_7923.field_41178.method_10221(item).method_12832().toLowerCase(Locale.ROOT);
        return !excludedWeaponName(path) && (meleeWeaponName(path) || isDeflectWeaponClass(item.getClass()));
    }

    /**
     * Checks the simple names up the superclass chain, so a subclass of an excluded class is
     * excluded too.
     */
    private static boolean excludedWeaponClass(Class<?> type) {
        for (var current = type; current != null; current = current.getSuperclass()) {
            if (excludedWeaponName(current.getSimpleName().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * These are substring checks, and callers run them before the melee list, so a pickaxe is
     * refused even though its name contains "axe".
     */
    private static boolean excludedWeaponName(String name) {
        return name.contains("gun") || name.contains("bow") || name.contains("ranged")
                || name.contains("pickaxe") || name.contains("grenade") || name.contains("smoke")
                || name.contains("shield") || name.contains("detonator") || name.contains("consumable")
                || name.contains("throwable") || name.contains("molotov") || name.contains("medkit")
                || name.contains("potion") || name.contains("spellbook")
                || name.contains("bandage") || name.contains("syringe");
    }

    private static boolean meleeWeaponName(String name) {
        return name.contains("sword") || name.contains("katana") || name.contains("dagger")
                || name.contains("knife") || name.contains("blade") || name.contains("machete")
                || name.contains("scythe") || name.contains("claymore") || name.contains("rapier")
                || name.contains("saber") || name.contains("cutlass") || name.contains("axe")
                || name.contains("mace") || name.contains("hammer") || name.contains("spear")
                || name.contains("trident") || name.contains("halberd") || name.contains("staff")
                || name.contains("meleeweapon") || name.contains("meleeitem");
    }

    /**
     * Also recurses into each level's interfaces, so a melee-named interface qualifies an
     * implementing class. Each recursive call repeats the exclusion test on that interface.
     */
    public static boolean isDeflectWeaponClass(Class<?> type) {
        if (type == null || excludedWeaponClass(type)) {
            return false;
        }
        for (var current = type; current != null; current = current.getSuperclass()) {
            if (meleeWeaponName(current.getSimpleName().toLowerCase(Locale.ROOT))) {
                return true;
            }
            for (var contract : current.getInterfaces()) {
                if (isDeflectWeaponClass(contract)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static ParryResultPayload attempt(class_3222 player) {
        // A null return means the parry cooldown for the held weapon has not passed since
        // LAST_SWING.
        long now = player.method_51469().method_75260();
        var required = MeleeAnimationCompat.getWeaponParryCooldown(player, player.method_6047());
        if (!DilationTiming.parryReady(now, LAST_SWING.get(player), required)) {
            return null;
        }
        // Status 2 (disabled) and status 3 (ineligible player or weapon) return before LAST_SWING
        // is written, so they do not restart the cooldown.
        if (!EvveniaServerConfig.get().bulletDeflection) {
            return result(2);
        }
        if (!player.method_5805() || player.method_7325() || player.method_6115() || !EvveniaManager.isActive(player.method_5667())
                || !canDeflectWith(player.method_6047())) {
            return result(3);
        }
        // From here on the swing counts. Even a swing that finds no target, with status 1,
        // restarts the cooldown.
        LAST_SWING.put(player, now);
        MeleeAnimationCompat.syncThirdPersonAnimation(player, player.method_6047());
        var level = player.method_51469();
        var bullet = findTarget(player);
        if (bullet == null) {
            return result(1);
        }
        var eye = player.method_33571();
        var origin = bullet.method_73189();
        double distance = eye.method_1022(origin);
        var toPlayer = eye.method_1020(origin).method_1029();
        var raw = BulletTimeManager.undilatedVelocity(bullet);
        // Approaching means the undilated direction has a dot product above 0.35 with the vector
        // toward the eye, that is, within about 69.5 degrees. Perfect also needs a distance of at
        // most 3.2. For example, a bullet 2.5 away flying straight at the player gives a dot near
        // 1 and counts as perfect.
        boolean approaching = raw.method_1027() > 0.001D && raw.method_1029().method_1026(toPlayer) > 0.35D;
        boolean perfect = approaching && distance <= 3.2D;
        // A first parry starts a count-1 flight at the undilated speed. A repeat parry advances
        // the existing flight with next().
        var previous = flight(bullet);
        var flight = previous == null
                ? new ParryFlight(BulletTimeManager.undilatedVelocity(bullet).method_1033(), 1)
                : previous.next();
        if (perfect) {
            flight = flight.asPerfect();
        }
        // Projectiles that keep native velocity launch at native speed, others at the zone-adjusted speed.
        double launchSpeed = BulletTimeManager.retainsNativeVelocity(bullet)
                ? flight.nativeSpeed() : speed(bullet, flight);
        // Only the look direction sets the new heading. A result that is non-finite or almost zero
        // gives status 1 before the bullet is changed.
        var velocity = player.method_5720().method_1029().method_1021(launchSpeed);
        if (!Double.isFinite(velocity.method_1027()) || velocity.method_1027() < 1.0E-6D) {
            return result(1);
        }
        if (!apply(bullet, player, velocity, flight)) {
            return result(1);
        }
        // Sends a full snapshot, position included, through method_18754 for the bullet, so other
        // copies pick up the new flight.
        level.method_14178().method_18754(bullet,
                Services.PLATFORM.createClientboundPacket(snapshot(bullet)));
        if (perfect) {
            // A perfect parry opens the counter-strike window.
            if (previous == null) {
                // Strain is reduced only on a bullet's first parry, never when the same bullet is
                // parried again.
                CyberpsychosisManager.reduceStrain(player, 10F);
            }
            // The window lasts 25 units of the same clock and is tied to this level and this held
            // stack, which isCounterReady checks again.
            COUNTERS.put(player, new Counter(now + 25L, level, player.method_6047()));
        }
        // The swinger gets status 0 or 5 with entity ids. Other players within 2304 of the bullet
        // by method_5858 get 4 or 6 without ids.
        int selfStatus = perfect ? 5 : 0;
        int sharedStatus = perfect ? 6 : 4;
        var self = new ParryResultPayload(selfStatus, origin, velocity, flight.count(),
                bullet.method_5628(), bullet.method_5667());
        for (var other : level.method_18456()) {
            if (other != player && other.method_5858(bullet) < 2304D) {
                Services.PLATFORM.sendToPlayer(other,
                        new ParryResultPayload(sharedStatus, self.origin(), self.velocity(), self.count()));
            }
        }
        return self;
    }

    /**
     * Reach is the smaller of 3 and method_55755, so 4.5 gives 3. Among the eligible candidates
     * whose cooldown is ready, the one whose hit point is nearest the eye wins, but only if the
     * raycast to its box centre returns field_1333.
     */
    public static class_1297 findTarget(class_1657 player) {
        var level = player.method_73183();
        var eye = player.method_33571();
        var end = eye.method_1019(player.method_5720().method_1021(Math.min(3D, player.method_55755())));
        class_1297 nearest = null;
        double best = Double.MAX_VALUE;
        var cooldowns = level.method_8608() ? CLIENT_PARRY : SERVER_PARRY;
        var cooldownTicks = EvveniaServerConfig.forSide(level.method_8608()).parryCooldownTicks;
        for (var bullet : level.method_8333(player, new class_238(eye, end).method_1014(0.85D),
                e -> eligible(player, e) && cooldowns.ready(player, e,
                        level.method_75260(), cooldownTicks))) {
            var hit = intersection(eye, end, bullet.method_5829());
            if (hit.isEmpty()) {
                continue;
            }
            double distance = eye.method_1025(hit.get());
            if (distance >= best) {
                continue;
            }
            // Skip projectiles hidden behind blocks.
            var blocks = level.method_17742(new class_3959(eye, bullet.method_5829().method_1005(),
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
            if (blocks.method_17783() == class_239.class_240.field_1333) {
                nearest = bullet;
                best = distance;
            }
        }
        return nearest;
    }

    /**
     * Refuses removed entities, class_1536, anything that is neither class_1676 nor
     * JegBulletAccess, embedded projectiles, and undilated squared speeds that are non-finite or
     * at most 1e-6.
     */
    private static boolean eligible(class_1657 player, class_1297 entity) {
        if (entity.method_31481() || entity instanceof class_1536
                || (!(entity instanceof class_1676) && !(entity instanceof JegBulletAccess))) {
            return false;
        }
        if (entity instanceof ProjectileDilationAccess access && access.evvenia$embedded()) {
            return false;
        }
        double speedSqr = BulletTimeManager.undilatedVelocity(entity).method_1027();
        return Double.isFinite(speedSqr) && speedSqr > 1.0E-6D;
    }

    /**
     * The length of direction becomes the native speed of a new count-1 flight. The vector is then
     * renormalised to the native or zone-adjusted launch speed.
     */
    public static boolean apply(class_1297 bullet, class_1297 owner, class_243 direction) {
        var flight = new ParryFlight(direction.method_1033(), 1);
        return apply(bullet, owner, direction.method_1029().method_1021(
                BulletTimeManager.retainsNativeVelocity(bullet)
                        ? flight.nativeSpeed() : speed(bullet, flight)), flight);
    }

    public static boolean apply(class_1297 bullet, class_1297 owner, class_243 velocity, ParryFlight flight) {
        boolean newOwner = owner != null && owner(bullet) != owner;
        var previous = flight(bullet);
        // overwrite is false only when the same count is applied again. In that case motion and
        // rotation change, but dilation, hooks and the trajectory turn are skipped.
        boolean overwrite = previous == null || previous.count() != flight.count();
        // Counts the tags this call may add and refuses when the total would pass 1024. For
        // example, 1023 tags with neither TAG nor a parry tag fails before anything changes.
        int newTags = (isDeflected(bullet) ? 0 : 1) + (bullet.method_5752().stream().anyMatch(t -> t.startsWith("evvenia:parry:")) ? 0 : 1);
        if (bullet.method_5752().size() + newTags > 1024) {
            return false;
        }
        // Adding TAG can fail, and that is accepted as long as the entity already carries it.
        if (!bullet.method_5780(TAG) && !isDeflected(bullet)) {
            return false;
        }
        // Old parry tags are removed before the new flight tag is written, so at most one is left
        // for flight() to decode.
        bullet.method_5752().removeIf(tag -> tag.startsWith("evvenia:parry:"));
        if (!bullet.method_5780(flight.tag())) {
            return false;
        }
        if (bullet instanceof ProjectileDilationAccess access) {
            access.evvenia$setParryFlight(flight);
        }
        // class_1676 projectiles take any owner, while JegBulletAccess bullets take only a
        // class_1309 shooter.
        if (bullet instanceof class_1676 projectile && owner != null) {
            projectile.method_7432(owner);
        } else if (bullet instanceof JegBulletAccess jeg && owner instanceof class_1309 living) {
            jeg.evvenia$shooter(living);
        }
        if (overwrite && bullet instanceof ProjectileDilationAccess access) access.evvenia$clearDilation();
        if (overwrite && bullet instanceof ProjectileDeflectionHooks hooks) hooks.evvenia$onParried();
        if (overwrite) {
            BulletTimeManager.turnTrajectory(bullet, velocity, flight);
        }
        bullet.method_18799(velocity);
        // Yaw is atan2 of x over z and pitch is atan2 of y over method_37267, both in degrees, and
        // both signs flip for the FastThrowableProjectile hierarchy. For example, a velocity of
        // (1, 0, 1) gives a yaw of 45.
        double direction = isSbwThrowable(bullet) ? -1.0D : 1.0D;
        bullet.method_36456((float) (direction * Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350))));
        bullet.method_36457((float) (direction * Math.toDegrees(Math.atan2(velocity.field_1351, velocity.method_37267()))));
        bullet.field_64356 = true;
        // The defender's cooldown is recorded only when the flight changed or ownership moved to
        // them.
        if ((overwrite || newOwner) && owner instanceof class_1657 defender) {
            var cooldowns = bullet.method_73183().method_8608() ? CLIENT_PARRY : SERVER_PARRY;
            cooldowns.record(defender, bullet, bullet.method_73183().method_75260());
        }
        return true;
    }

    private static boolean isSbwThrowable(class_1297 bullet) {
        for (Class<?> type = bullet.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals("com.atsuishio.superbwarfare.entity.projectile.FastThrowableProjectile")) {
                return true;
            }
        }
        return false;
    }

    private static class_1297 owner(class_1297 bullet) {
        return bullet instanceof class_1676 projectile ? projectile.method_24921()
                : bullet instanceof JegBulletAccess jeg ? jeg.evvenia$shooter() : null;
    }

    public static SyncProjectileDeflectionPayload snapshot(class_1297 bullet) {
        return snapshot(bullet, true);
    }

    /**
     * With no flight, the speed is the current speed with a floor of 0.18, the count is 1 and
     * perfect is false. An owner id of -1 means no owner.
     */
    private static SyncProjectileDeflectionPayload snapshot(class_1297 bullet, boolean includePosition) {
        var owner = owner(bullet);
        var flight = flight(bullet);
        return new SyncProjectileDeflectionPayload(bullet.method_5628(), bullet.method_5667(),
                owner == null ? -1 : owner.method_5628(), bullet.method_18798(),
                flight == null ? Math.max(0.18D, bullet.method_18798().method_1033()) : flight.nativeSpeed(),
                flight == null ? 1 : flight.count(), flight != null && flight.perfect(),
                includePosition ? bullet.method_73189() : null);
    }

    /**
     * Only class_2743 packets are replaced. A deflected bullet gets a snapshot without position,
     * any other bullet gets an unclamped motion snapshot when one exists, and otherwise the packet
     * passes unchanged.
     */
    public static class_2596<?> replaceVelocityPacket(
            class_1297 bullet, class_2596<?> packet) {
        if (!(packet instanceof class_2743)) {
            return packet;
        }
        if (isDeflected(bullet)) {
            return Services.PLATFORM.createClientboundPacket(snapshot(bullet, false));
        }
        var continuous = BulletTimeManager.unclampedMotionSnapshot(bullet);
        return continuous == null ? packet : Services.PLATFORM.createClientboundPacket(continuous);
    }

    // Appends the tracking snapshot through the sender's accept(Packet) method, looked up reflectively.
    public static void syncNeoForgeObserver(class_1297 bullet, Object sender) {
        var packet = trackingSnapshot(bullet);
        if (packet == null) {
            return;
        }
        // Any failure to look up or invoke the method is rethrown unchecked, with the cause kept.
        try {
            sender.getClass().getMethod("accept", class_2596.class).invoke(sender, packet);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot append projectile motion to NeoForge spawn bundle", error);
        }
    }

    public static void syncObserver(class_1297 bullet, Consumer<class_2596<?>> sender) {
        var packet = trackingSnapshot(bullet);
        if (packet != null) sender.accept(packet);
    }

    /**
     * Returns null when the bullet is not deflected and there is no gun motion snapshot, so
     * callers then send nothing.
     */
    private static class_2596<?> trackingSnapshot(class_1297 bullet) {
        if (isDeflected(bullet)) {
            return Services.PLATFORM.createClientboundPacket(snapshot(bullet));
        }
        var motion = BulletTimeManager.gunMotionSnapshot(bullet);
        return motion == null ? null : Services.PLATFORM.createClientboundPacket(motion);
    }
}
