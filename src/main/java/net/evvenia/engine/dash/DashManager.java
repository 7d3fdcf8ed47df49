/*
 * Runs a server-side dash ability with charges, deferred head-on clashes, chained flash strikes
 * and a dash attack, and tracks per-player state keyed by UUID. A call to tryDash either finishes
 * a dash at once through dashEnd, sweep and finishDash, or parks it in PENDING when another
 * eligible player is ahead within clash range. resolveClashes must be called once per server
 * cycle: it advances dashTick, pairs opposing pending dashes through resolvePair, and finishes
 * unpaired ones after CLASH_TICKS. serverTick must run for each player every tick to recharge
 * charges, drive the wall, slide and ledge helpers, push sync when state changes, and land a
 * planned flash strike ten ticks after startFlash moved the player.
 */
package net.evvenia.engine.dash;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5134;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.combat.WeaponClashManager;
import net.evvenia.network.DashFeedbackPayload;
import net.evvenia.network.DashRequestPayload;

/**
 * Server-authoritative kinetic dash.
 */
public final class DashManager {
    /**
     * Each player starts full; spendCharge takes one per dash and PlayerDashState.tick restores
     * one per RECHARGE_TICKS.
     */
    public static final int MAX_CHARGES = 2;
    /**
     * RECHARGE_TICKS is the number of ticks per restored charge; MIN_INTERVAL_TICKS is the lockout
     * after any spend, enforced through intervalCooldown in canDash.
     */
    public static final int RECHARGE_TICKS = 40, MIN_INTERVAL_TICKS = 6;
    /**
     * Caps the summed leg length of one flash chain; startFlash stops adding targets once the next
     * leg would pass it.
     */
    private static final double FLASH_MAX_PATH = 96.0;
    /**
     * origin is the target's box centre when the chain was planned and direction is the horizontal
     * approach; serverTick skips the strike if the target has since moved too far from origin.
     */
    private record Mark(class_1309 target, class_243 origin, class_243 direction) {}
    /**
     * due is a value of the world's method_75260 counter, and blade is compared by identity with
     * the held item, so swapping items cancels the strike.
     */
    private record Flash(class_3222 caster, class_3218 world, class_1799 blade,
                         long due, class_243 landing, List<Mark> marks) {}
    /**
     * tick is taken from dashTick, not world time, so clash windows count resolveClashes calls.
     */
    private record Dash(class_3222 player, class_1937 world, class_243 origin,
                        class_243 direction, int mode, class_1799 blade, long tick) {}
    /**
     * Holds at most one deferred dash per player; entries leave through resolvePair, the finishing
     * loop in resolveClashes, or the clear, deactivate and teleport hooks.
     */
    private static final Map<java.util.UUID, Dash> PENDING = new HashMap<>();
    /**
     * Two pending dashes may pair only if their dashTick stamps differ by at most this, and an
     * unpaired dash is finished once this many resolveClashes calls have passed its stamp.
     */
    private static final int CLASH_TICKS = 2;
    /**
     * Incremented only by resolveClashes and zeroed by reset.
     */
    private static long dashTick;

    /**
     * Mutable per-player dash data; it is created lazily by getState and is mutated directly by
     * the outer class, which reads its private fields.
     */
    public static class PlayerDashState {
        private Flash flash;
        private final WallMovement wall = new WallMovement();
        private final GroundSlide slide = new GroundSlide();
        private final LedgeBoost ledge = new LedgeBoost();
        private boolean jumpAfterDash;
        private int wallFlashTicks;
        /**
         * rechargeProgress counts up toward RECHARGE_TICKS only while charges is below
         * MAX_CHARGES; intervalCooldown counts down to zero.
         */
        private int charges = MAX_CHARGES, rechargeProgress, intervalCooldown;
        private boolean usedAirDash;
        /**
         * Starting at -1 makes the first serverTick always differ from the real count, so the
         * first sync is always sent.
         */
        private int lastSyncedCharges = -1;
        private boolean lastSyncedAirDash, lastSyncedCounter;

        public int getCharges() { return charges; }

        public int getIntervalCooldown() { return intervalCooldown; }

        /**
         * Reports ticks left until the next charge, for example 1 charge with progress 10 gives 40
         * - 10 = 30, and 0 when full.
         */
        public int getRechargeTicks() {
            return charges == MAX_CHARGES ? 0 : RECHARGE_TICKS - rechargeProgress;
        }

        /**
         * Inverse of the getters with clamping: rechargeTicks 30 with 1 charge gives progress 10;
         * rechargeTicks is bounded to 1..40 so progress stays in 0..39 and never reaches the value
         * that tick would roll over.
         */
        public void applySnapshot(int charges, int rechargeTicks, int intervalTicks, boolean airDashUsed) {
            this.charges = Math.max(0, Math.min(MAX_CHARGES, charges));
            rechargeProgress = this.charges == MAX_CHARGES
                    ? 0 : RECHARGE_TICKS - Math.max(1, Math.min(RECHARGE_TICKS, rechargeTicks));
            intervalCooldown = Math.max(0, Math.min(MIN_INTERVAL_TICKS, intervalTicks));
            usedAirDash = airDashUsed;
        }

        public boolean hasUsedAirDash() { return usedAirDash; }

        /**
         * In the air a dash also needs the air dash unused; on the ground only charges and the
         * interval lockout matter.
         */
        public boolean canDash(boolean inAir) {
            if (charges <= 0 || intervalCooldown > 0) return false;
            return !inAir || !usedAirDash;
        }

        public boolean consumeCharge(boolean inAir) { if (!canDash(inAir)) return false; spendCharge(inAir); return true; }

        private void spendCharge(boolean inAir) {
            charges--;
            intervalCooldown = MIN_INTERVAL_TICKS;
            if (inAir) usedAirDash = true;
        }

        /**
         * Opens a 12-tick window in which canFlash allows an aerial flash even after the air dash
         * was spent.
         */
        void wallKick() { wallFlashTicks = 12; }

        /**
         * Within the wall-kick window the usedAirDash rule is waived, but a charge and a finished
         * interval lockout are still required.
         */
        boolean canFlash(boolean inAir) {
            return canDash(inAir) || inAir && wallFlashTicks > 0 && intervalCooldown == 0 && charges > 0;
        }

        /**
         * Closes the wall-kick window so one kick grants at most one extra aerial flash.
         */
        boolean consumeFlash(boolean inAir) {
            if (!canFlash(inAir)) return false;
            wallFlashTicks = 0;
            spendCharge(inAir);
            return true;
        }

        /**
         * Charges return one at a time: spending both from full gives one back after 40 ticks and
         * the second after 80; progress is held at 0 while full so a later spend starts a fresh
         * 40-tick wait.
         */
        public void tick(boolean onGround) {
            if (wallFlashTicks > 0) wallFlashTicks--;
            if (intervalCooldown > 0) intervalCooldown--;
            if (charges < MAX_CHARGES && ++rechargeProgress >= RECHARGE_TICKS) {
                charges++; rechargeProgress = 0;
            } else if (charges == MAX_CHARGES) rechargeProgress = 0;
            if (onGround) usedAirDash = false;
        }

        /**
         * Keeps charges and recharge progress so toggling the ability cannot refill them, while
         * dropping any planned flash and movement helper state.
         */
        public void onDeactivate() {
            flash = null; wall.clear(); slide.clear(); ledge.clear();
            jumpAfterDash = false; wallFlashTicks = intervalCooldown = 0;
            usedAirDash = false;
        }
    }
    /**
     * A concurrent map, so lookups from getState and isSliding do not need outside locking.
     */
    private static final Map<java.util.UUID, PlayerDashState> states = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Once set there is no path back to false; it disables the built-in wall jump, post-dash wall
     * handling, ledge sampling and ground slide, and enables parkourFeedback forwarding.
     */
    private static boolean externalWallMovement;

    private DashManager() { }

    public static void useExternalWallMovement() { externalWallMovement = true; }

    public static boolean hasExternalWallMovement() { return externalWallMovement; }

    public static boolean isSliding(java.util.UUID id) {
        PlayerDashState state = states.get(id); return state != null && state.slide.active();
    }

    /**
     * Forwarded to the wall helper only in external mode and only for a living, active,
     * non-spectator player; the state is created if absent.
     */
    public static void parkourFeedback(class_3222 player, int effect, boolean starting) {
        if (externalWallMovement && EvveniaManager.isActive(player) && player.method_5805() && !player.method_7325())
            getState(player.method_5667()).wall.parkourFeedback(player, effect, starting);
    }

    public static PlayerDashState getState(java.util.UUID id) {
        return states.computeIfAbsent(id, ignored -> new PlayerDashState());
    }
    /**
     * Also restarts dashTick, so clash windows are counted afresh after a reset.
     */
    public static void reset() { states.clear(); PENDING.clear(); dashTick = 0; }

    public static void clear(java.util.UUID id) { states.remove(id); PENDING.remove(id); }

    /**
     * A slide in progress is stopped with the player so it can act on them, rather than only being
     * cleared.
     */
    public static void onDeactivate(class_3222 player) {
        java.util.UUID id = player.method_5667(); PENDING.remove(id);
        PlayerDashState state = states.get(id);
        if (state != null) { if (state.slide.active()) state.slide.stop(player); state.onDeactivate(); }
    }

    /**
     * Drops anything tied to the old position (pending dash, planned flash, wall, slide and ledge
     * data) but keeps charges and cooldowns, unlike onDeactivate.
     */
    public static void onTeleport(class_3222 player) {
        java.util.UUID id = player.method_5667(); PENDING.remove(id);
        PlayerDashState state = states.get(id);
        if (state != null) { state.flash = null; state.wall.clear();
            if (state.slide.active()) state.slide.stop(player); else state.slide.clear();
            state.ledge.clear(); state.jumpAfterDash = false; state.wallFlashTicks = 0; }
    }

    /**
     * The state tick runs before the helpers, so a charge restored this tick is visible to them
     * and to the sync test below.
     */
    public static void serverTick(class_3222 player) {
        if (player == null) return;
        PlayerDashState state = getState(player.method_5667());
        state.tick(player.method_24828());
        state.wall.tick(player);
        // A slide bounce that succeeds on retry counts as a wall kick and opens the flash window.
        if (state.wall.retrySlideBounce(player)) state.wallKick();
        state.slide.tick(player);
        if (!externalWallMovement) state.ledge.sample(player);
        boolean counter = ProjectileDeflectionManager.remainingCounterTicks(player) > 0;
        // Syncs at once when charges, the air-dash flag or the counter state change, and otherwise
        // every fourth method_75260 value while anything is still counting, so client timers are
        // refreshed without a packet every tick.
        if (state.charges != state.lastSyncedCharges || state.usedAirDash != state.lastSyncedAirDash
                || counter != state.lastSyncedCounter || ((state.charges < MAX_CHARGES || state.intervalCooldown > 0 || counter)
                && player.method_51469().method_75260() % 4L == 0)) {
            net.evvenia.engine.CyberpsychosisManager.sync(player);
            state.lastSyncedCharges = state.charges; state.lastSyncedAirDash = state.usedAirDash; state.lastSyncedCounter = counter;
        }
        Flash flash = state.flash;
        if (flash == null) return;
        // Any change since planning cancels the strike: config off, another caster or world, a
        // different held item by identity, drifting past the 9.0 bound from the landing, or losing
        // the blade conditions.
        if (!EvveniaServerConfig.get().flashStrikeEnabled || flash.caster() != player
                || flash.world() != player.method_51469() || player.method_6047() != flash.blade()
                || player.method_73189().method_1025(flash.landing()) > 9.0 || !canUseBlade(player)) {
            state.flash = null; return;
        }
        long now = flash.world().method_75260();
        // The flash is cleared before the window test, so a strike fires at most once; with due
        // 110 it fires on 110 or 111, and a first check on 112 only discards it.
        if (now < flash.due()) return; state.flash = null;
        if (!inImpactWindow(now, flash.due())) return;
        for (Mark mark : flash.marks()) {
            class_1309 target = mark.target();
            // A marked target is struck only if it is still hittable, its centre stays within the
            // 1.44 bound of its planned origin, and nothing blocks the line from that origin.
            if (!canHit(player, target) || target.method_5829().method_1005().method_1025(mark.origin()) > 1.44
                    || !clearSight(player, mark.origin(), target.method_5829().method_1005())) continue;
            EvveniaServerConfig rules = EvveniaServerConfig.get();
            float mult = target instanceof class_1657 ? rules.flashStrikePlayerDamageMultiplier
                    : rules.flashStrikeDamageMultiplier;
            strike(player, target, mult, mark.direction(), DashFeedbackPayload.FLASH_SLASH, false);
        }
    }

    /**
     * Builds a horizontal unit vector from input and yaw: forward 1 at yaw 0 gives (0,0,1), at yaw
     * 90 gives (-1,0,0); forward 1 and sideways 1 at yaw 0 give (1,0,1) scaled by 1/√2. No input
     * counts as forward, and a near-zero result falls back to facing.
     */
    public static class_243 computeDirection(float forward, float sideways, float yawDegrees) {
        if (Math.abs(forward) < 0.01F && Math.abs(sideways) < 0.01F) forward = 1.0F;
        double yaw = Math.toRadians(yawDegrees), sin = Math.sin(yaw), cos = Math.cos(yaw);
        double x = forward * -sin + sideways * cos, z = forward * cos + sideways * sin;
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-4) { x = -sin; z = cos; length = 1.0; }
        return new class_243(x / length, 0.0, z / length);
    }

    /**
     * True only on the due tick or the one after it, so a late check drops the strike instead of
     * firing it.
     */
    static boolean inImpactWindow(long now, long due) {
        return now >= due && now - due <= 1L;
    }

    /**
     * Modes: 0 plain dash, 1 dash attack, 2 flash strike, 3 jump, 4 ground slide, 5 finish slide.
     * A true result means the request was accepted, including when the dash is only deferred in
     * PENDING.
     */
    public static boolean tryDash(class_3222 player, float forward, float sideways, int mode) {
        if (player == null || player.method_7325() || !player.method_5805() || player.method_5765()
                || !EvveniaManager.isActive(player) || !Float.isFinite(forward) || !Float.isFinite(sideways)) return false;
        PlayerDashState state = getState(player.method_5667());
        // Mode 5 ends an active slide and spends nothing.
        if (mode == DashRequestPayload.SLIDE_RELEASE) { if (!state.slide.active()) return false; state.slide.finish(player); return true; }
        // Jump tries a slide hop first, then buffers a jump onto a pending plain dash for
        // resolveClashes, then tries a wall jump that opens the flash window.
        if (mode == DashRequestPayload.WALL_JUMP) {
            if (state.slide.canJump(player)) {
                GroundSlide.Hop hop = state.slide.jump(player);
                if (hop != null) { state.wall.armSlideJump(hop);
                    // With slide charging on, a slide hop lifts the interval lockout so a dash can
                    // follow at once.
                    if (EvveniaServerConfig.get().groundSlideUsesDashCharge) state.intervalCooldown = 0; }
                return true;
            }
            Dash pending = PENDING.get(player.method_5667());
            if (!externalWallMovement && pending != null && pending.mode() == DashRequestPayload.DASH) { state.jumpAfterDash = true; return true; }
            if (!externalWallMovement && state.wall.jump(player)) { state.wallKick(); return true; } return false;
        }
        EvveniaServerConfig config = EvveniaServerConfig.get();
        boolean groundSlide = mode == DashRequestPayload.SLIDE;
        if (!groundSlide && (!config.kineticDashEnabled || mode < 0 || mode > 2)) return false;
        // Modes 1 and 2 need a usable blade; plain dash and slide do not.
        if (!groundSlide && mode != DashRequestPayload.DASH && !canUseBlade(player)) return false;
        // The strain lock is checked before any charge test, so a locked player always gets the
        // message.
        if (strainLocked(player)) { player.method_7353(class_2561.method_43471("dash.evvenia.strain_locked"), true); return false; }
        boolean aerial = !player.method_24828();
        // Only one action at a time: a pending dash, a planned flash or an active slide blocks all
        // new dash modes.
        if (PENDING.containsKey(player.method_5667()) || state.flash != null || state.slide.active()) return false;
        // The flash path returns early and never enters clash handling.
        if (mode == DashRequestPayload.FLASH) return config.flashStrikeEnabled && state.canFlash(aerial) && startFlash(player, state, aerial);
        if (groundSlide) {
            if (!config.groundSlideEnabled || externalWallMovement || config.groundSlideUsesDashCharge && !state.canDash(aerial)) return false;
            class_243 direction = computeDirection(1F, 0F, player.method_36454());
            // A ledge launch is preferred; the slide starts only if no launch happened, and
            // neither one means nothing is spent.
            if (!state.ledge.launch(player, direction) && !state.slide.start(player, direction)) return false;
            // The charge is always taken as grounded, so a slide never marks the air dash used.
            if (config.groundSlideUsesDashCharge) state.consumeCharge(false);
            if (config.groundSlideStrain > 0) net.evvenia.engine.CyberpsychosisManager.addStrain(player, config.groundSlideStrain);
            return true;
        }
        if (!state.canDash(aerial)) return false;
        if (mode == DashRequestPayload.ATTACK && !config.dashAttackEnabled) return false;
        class_243 origin = player.method_73189();
        class_243 direction = computeDirection(class_3532.method_15363(forward, -1F, 1F),
                class_3532.method_15363(sideways, -1F, 1F), player.method_36454());
        // Clears any jump buffered from an earlier dash so it cannot carry over to this one.
        class_1937 world = player.method_51469(); state.jumpAfterDash = false;
        Dash dash = new Dash(player, world, origin, direction, mode, player.method_6047(), dashTick);
        class_243 destination = dashEnd(dash, origin);
        // A dash blocked at its origin skips clash search and goes straight to finishDash, which
        // accepts it only as a wall interaction.
        if (destination.equals(origin)) return finishDash(dash, origin, destination);
        // Another active player counts as a possible clash if they are within twice the dash
        // distance plus one, within 1.0 vertically and ahead of the player (positive dot with the
        // direction); then the dash waits in PENDING.
        double clashRange = config.kineticDashDistance * 2.0 + 1.0;
        for (class_1657 object : world.method_18456()) if (object instanceof class_3222 other
                && canClash(player, other) && Math.abs(origin.field_1351 - other.method_23318()) <= 1.0
                && origin.method_1025(other.method_73189()) <= clashRange * clashRange
                && other.method_73189().method_1020(origin).method_1026(direction) > 0.0) {
            PENDING.put(player.method_5667(), dash); return true;
        }
        return finishDash(dash, origin, destination);
    }

    /**
     * Both players must see each other through method_7256, so a clash needs mutual permission,
     * not just one side's.
     */
    private static boolean canClash(class_3222 first, class_3222 second) {
        return first != second && second.method_5805() && !second.method_7325()
                && !second.method_5765() && first.method_51469() == second.method_51469()
                && EvveniaManager.isActive(second) && !first.method_5722(second)
                && first.method_7256(second) && second.method_7256(first);
    }

    /**
     * Rechecks every condition that may have changed while the dash waited: same world, alive,
     * active, not locked, no more than the 1.0 bound from the origin, a charge available, and for
     * the attack the same blade by identity.
     */
    private static boolean ready(Dash dash) {
        class_3222 player = dash.player(); EvveniaServerConfig config = EvveniaServerConfig.get();
        return player.method_51469() == dash.world() && player.method_5805() && !player.method_31481()
                && !player.method_7325() && !player.method_5765() && EvveniaManager.isActive(player)
                && !strainLocked(player) && player.method_73189().method_1025(dash.origin()) <= 1.0
                && config.kineticDashEnabled && getState(player.method_5667()).canDash(!player.method_24828())
                && (dash.mode() == DashRequestPayload.DASH || config.dashAttackEnabled
                && player.method_6047() == dash.blade() && canUseBlade(player));
    }

    static boolean strainLocked(class_3222 player) {
        return net.evvenia.engine.CyberpsychosisManager.getStrain(player.method_5667()) >= 100.0F;
    }

    /**
     * now is the value before the increment; a dash stamped k is seen with now k, k+1, then k+2,
     * so an unpaired dash finishes on the third call after it was queued.
     */
    public static void resolveClashes() {
        long now = dashTick++; if (PENDING.isEmpty()) return;
        // Dashes that lost eligibility while waiting are dropped without spending a charge.
        PENDING.values().removeIf(dash -> !ready(dash));
        // Sorting by UUID makes pairing order repeatable regardless of map order, so the same
        // inputs always pair the same players.
        List<Dash> dashes = PENDING.values().stream()
                .sorted(Comparator.comparing(dash -> dash.player().method_5667())).toList();
        for (Dash dash : dashes) {
            if (!PENDING.containsKey(dash.player().method_5667())) continue;
            // Each dash pairs with at most one partner; the PENDING checks skip players already
            // consumed by an earlier pair.
            for (Dash other : dashes) if (dash != other && PENDING.containsKey(other.player().method_5667())
                    && Math.abs(dash.tick() - other.tick()) <= CLASH_TICKS
                    && canClash(dash.player(), other.player()) && resolvePair(dash, other)) break;
        }
        // The remove(key, value) form only finishes this exact dash, and ready is checked again
        // after removal so a failed dash is discarded, not retried.
        for (Dash dash : dashes) if (now - dash.tick() >= CLASH_TICKS
                && PENDING.remove(dash.player().method_5667(), dash) && ready(dash)) {
            class_3222 player = dash.player(); PlayerDashState state = getState(player.method_5667());
            boolean boost = state.jumpAfterDash; state.jumpAfterDash = false;
            class_243 origin = player.method_73189();
            // A buffered jump fires only when the dash really finished, and a successful wall jump
            // then opens the flash window.
            if (finishDash(dash, origin, dashEnd(dash, origin)) && boost && state.wall.jump(player)) state.wallKick();
        }
    }

    /** Nearest closest-point distance along both ability paths; {@code NaN} means no clash. */
    static double clashDistance(class_243 aStart, class_243 aEnd, class_243 bStart, class_243 bEnd) {
        // Both travellers move one unit per unit of t, so t is when their horizontal gap is
        // smallest: a at the origin moving +z and b at z 6 moving -z give relative (0,0,2),
        // between (0,0,-6), t = 12/4 = 3, and gap 0.
        class_243 aDelta = aEnd.method_1020(aStart), bDelta = bEnd.method_1020(bStart);
        class_243 aDir = aDelta.method_1029(), bDir = bDelta.method_1029();
        // Paths must oppose each other, with a direction dot product of at most -0.6, and starts
        // must lie within 1.0 vertically.
        if (aDir.method_1026(bDir) > -0.6 || Math.abs(aStart.field_1351 - bStart.field_1351) > 1.0) return Double.NaN;
        class_243 relative = aDir.method_1020(bDir);
        class_243 between = aStart.method_1020(bStart).method_18805(1.0, 0.0, 1.0);
        double t = -between.method_1026(relative) / relative.method_1027();
        // Rejects meetings earlier than 0.35, later than either path's length, or with a
        // closest-point bound above 0.36.
        if (t < 0.35 || t > Math.min(aDelta.method_1033(), bDelta.method_1033())
                || between.method_1019(relative.method_1021(t)).method_37268() > 0.36) return Double.NaN;
        return t;
    }

    /**
     * On success both dashes are applied together and true is returned; on false both stay in
     * PENDING and may still finish alone.
     */
    private static boolean resolvePair(Dash a, Dash b) {
        if (!ready(a) || !ready(b)) return false;
        class_3222 pa = a.player(), pb = b.player();
        class_243 aS = pa.method_73189(), bS = pb.method_73189();
        double limit = EvveniaServerConfig.get().kineticDashDistance;
        // The first test uses full-length paths as a cheap rejection before the costlier dashEnd
        // sweeps.
        if (!Double.isFinite(clashDistance(aS, aS.method_1019(a.direction().method_1021(limit)), bS,
                bS.method_1019(b.direction().method_1021(limit)))))
            return false;
        class_243 aE = dashEnd(a, aS), bE = dashEnd(b, bS);
        double raw = clashDistance(aS, aE, bS, bE); if (!Double.isFinite(raw)) return false;
        class_243 aClash = aS.method_1019(a.direction().method_1021(raw));
        class_243 bClash = bS.method_1019(b.direction().method_1021(raw));
        // The contact point is midway between both clash points, raised by 0.55 of the shorter
        // player's method_17682.
        class_243 contact = aClash.method_35590(bClash, 0.5).method_1031(0.0,
                Math.min(pa.method_17682(), pb.method_17682()) * 0.55, 0.0);
        // Each player stops short of the meeting by the sum of both method_17681 values halved
        // plus 0.12: with 0.6 each and raw 3 that is 3 - 0.6 - 0.12 = 2.28; it never goes below 0.
        double safeStop = Math.max(0.0, raw - (pa.method_17681() + pb.method_17681()) * 0.5 - 0.12);
        aE = aS.method_1019(a.direction().method_1021(safeStop));
        bE = bS.method_1019(b.direction().method_1021(safeStop));
        // The pair is refused if the clash points lack sight at 0.8 up, either stop is not fully
        // reachable, a third creature stands in either approach, or the two moved boxes would
        // overlap.
        if (!clearSight(pa, aClash.method_1031(0, .8, 0), bClash.method_1031(0, .8, 0))
                || !sweep(pa, aS, aE, false).equals(aE)
                || !sweep(pb, bS, bE, false).equals(bE)
                || occupiedByThird(pa, pb, aS, aClash) || occupiedByThird(pb, pa, bS, bClash)
                || pa.method_5829().method_997(aE.method_1020(aS)).method_994(
                pb.method_5829().method_997(bE.method_1020(bS)))) return false;
        // Both entries are removed before charges are spent so the outer loops skip these players.
        PENDING.remove(pa.method_5667()); PENDING.remove(pb.method_5667());
        getState(pa.method_5667()).consumeCharge(!pa.method_24828());
        getState(pb.method_5667()).consumeCharge(!pb.method_24828());
        move(pa, aE, dashStrain(a.mode())); move(pb, bE, dashStrain(b.mode()));
        feedback(pa, aS, aE, DashFeedbackPayload.CLASH_PATH); feedback(pb, bS, bE, DashFeedbackPayload.CLASH_PATH);
        WeaponClashManager.emitClash(pa, pb, contact, a.direction());
        return true;
    }

    /**
     * True when a living creature other than the opponent lies on the mover's path from from to
     * to, candidates being gathered from the swept box first.
     */
    private static boolean occupiedByThird(class_3222 player, class_3222 opponent,
                                           class_243 from, class_243 to) {
        class_238 source = player.method_5829();
        class_238 path = source.method_991(source.method_997(to.method_1020(from)));
        double radius = player.method_17681() * 0.5;
        // Each candidate's box is grown by the mover's half method_17681 on x and z and by the gap
        // between the mover's centre and field_1325 on y, so the mover can be traced as a segment
        // from its centre.
        return !player.method_51469().method_8333(player, path, entity ->
                entity != opponent && entity instanceof class_1309 living && living.method_5805()
                        && !living.method_7325() && intersectsPath(living.method_5829()
                        .method_1009(radius, source.field_1325 - source.method_1005().field_1351, radius),
                        source.method_1005(), to.method_1020(from))).isEmpty();
    }

    /**
     * Counts the start lying inside the box as a hit as well as a crossing of the segment.
     */
    private static boolean intersectsPath(class_238 box, class_243 start, class_243 delta) {
        return box.method_1006(start) || box.method_992(start, start.method_1019(delta)).isPresent();
    }

    /**
     * The end is the full configured distance along the direction, shortened for an attack by a
     * target in the way, then cut by sweep at the first obstruction.
     */
    private static class_243 dashEnd(Dash dash, class_243 origin) {
        class_3222 player = dash.player(); class_243 direction = dash.direction();
        double range = EvveniaServerConfig.get().kineticDashDistance;
        class_243 destination = origin.method_1019(direction.method_1021(range));
        if (dash.mode() == DashRequestPayload.ATTACK) {
            class_243 eye = origin.method_1031(0, .95, 0);
            class_1309 blocker = aimedTarget(player, eye, destination.method_1031(0, .95, 0));
            if (blocker != null) {
                // Stops in front of the target by its half method_17681 plus 0.65: a target 4
                // ahead with 0.6 gives 4 - 0.3 - 0.65 = 3.05; results of 0.35 or less keep the
                // full distance.
                double impactDistance = blocker.method_73189().method_1020(origin).method_1026(direction)
                        - blocker.method_17681() * 0.5 - 0.65;
                if (impactDistance > 0.35) destination = origin.method_1019(direction.method_1021(impactDistance));
            }
        }
        return sweep(player, origin, destination, false);
    }

    /**
     * canDash is tested again here because deferred dashes reach this method later than tryDash
     * did.
     */
    private static boolean finishDash(Dash dash, class_243 start, class_243 end) {
        class_3222 player = dash.player(); boolean aerial = !player.method_24828();
        PlayerDashState state = getState(player.method_5667());
        boolean blocked = end.equals(start);
        if (!state.canDash(aerial)) return false;
        // A dash that cannot move is accepted only as a plain dash with built-in wall movement
        // whose wall helper reacts; it then spends a charge and strain without moving.
        if (blocked && (externalWallMovement || dash.mode() != DashRequestPayload.DASH
                || !state.wall.afterDash(player, end, dash.direction(), aerial))) return false;
        state.consumeCharge(aerial);
        if (blocked) { state.slide.clear(); float cost = dashStrain(dash.mode());
            if (cost > 0) net.evvenia.engine.CyberpsychosisManager.addStrain(player, cost); return true; }
        move(player, end, dashStrain(dash.mode())); feedback(player, start, end, DashFeedbackPayload.DASH);
        // A plain dash that stopped at least 0.01 short of full distance likely met an obstacle,
        // so the wall helper gets a chance to react at the end point.
        double horizontal = EvveniaServerConfig.get().kineticDashDistance - 0.01;
        if (!externalWallMovement && dash.mode() == DashRequestPayload.DASH && start.method_1025(end) < horizontal * horizontal)
            state.wall.afterDash(player, end, dash.direction(), aerial);
        if (dash.mode() != DashRequestPayload.ATTACK) return true;
        // The attack swings whether or not it hits; a miss sends mode 4 feedback between 1.1 and
        // 2.1 ahead instead.
        player.method_6104(class_1268.field_5808);
        class_243 eye = player.method_33571().method_1031(0, -.18, 0);
        // Reach is capped at 3.25 or method_55755, whichever is smaller, measured from 0.18 below
        // the eye.
        class_243 reach = eye.method_1019(player.method_5720().method_1021(Math.min(3.25, player.method_55755())));
        class_1309 target = aimedTarget(player, eye, reach);
        if (target != null) strike(player, target, 1.15F, dash.direction(), DashFeedbackPayload.ATTACK_SLASH, true);
        else feedback(player, eye.method_1019(player.method_5720().method_1021(1.1)),
                eye.method_1019(player.method_5720().method_1021(2.1)), DashFeedbackPayload.ATTACK_WHIFF);
        return true;
    }

    /**
     * Plans a chain of targets first and spends the flash charge only if at least one leg is
     * valid, so a failed plan never costs anything.
     */
    private static boolean startFlash(class_3222 player, PlayerDashState state, boolean aerial) {
        EvveniaServerConfig config = EvveniaServerConfig.get();
        int maxTargets = config.flashStrikeMaxTargets;
        double range = config.flashStrikeHopRange, maxHop = range + 1.0;
        class_243 eye = player.method_33571();
        class_1309 first = aimedTarget(player, eye, eye.method_1019(player.method_5720().method_1021(range)));
        if (first == null) return false;
        List<Mark> marks = new ArrayList<>(maxTargets);
        List<class_243> positions = new ArrayList<>(maxTargets + 1);
        class_243 plannedOrigin = player.method_73189(), plannedLanding = plannedOrigin;
        class_1309 current = first; double totalPath = 0;
        positions.add(plannedOrigin);
        while (current != null && marks.size() < maxTargets) {
            class_243 marked = current.method_73189();
            // Approach is the horizontal direction from the previous landing toward the target; a
            // target straight above or below gives a zero vector, fails the 0.5 test and ends the
            // chain.
            class_243 approach = new class_243(marked.field_1352 - plannedLanding.field_1352, 0,
                    marked.field_1350 - plannedLanding.field_1350).method_1029();
            if (approach.method_1027() < .5 || Math.abs(marked.field_1351 - plannedLanding.field_1351) > 1) break;
            // The landing sits past the target on the far side, by 0.65 plus half its
            // method_17681, at the previous landing's height.
            double strike = .65 + current.method_17681() * .5;
            class_243 landing = new class_243(marked.field_1352, plannedLanding.field_1351, marked.field_1350)
                    .method_1019(approach.method_1021(strike));
            double leg = landing.method_1022(plannedLanding);
            // A leg fails if it is longer than hop range plus one, would push the total past
            // FLASH_MAX_PATH, or the entity-aware sweep cannot reach the landing.
            if (leg > maxHop || totalPath + leg > FLASH_MAX_PATH
                    || !sweep(player, plannedLanding, landing, true).equals(landing)) break;
            marks.add(new Mark(current, current.method_5829().method_1005(), approach));
            positions.add(landing); plannedLanding = landing; totalPath += leg;
            // Stops before searching once the chain is full so no extra entity query runs.
            if (marks.size() == maxTargets || totalPath >= FLASH_MAX_PATH) break;
            class_243 point = landing.method_1031(0, 1, 0);
            class_238 search = new class_238(point, point).method_1014(range);
            // The next target is the nearest unmarked, hittable creature within hop range of the
            // point 1 above the landing, within 1.0 of its height, and in clear sight from that
            // point.
            current = player.method_51469().method_8333(player, search, entity ->
                    entity instanceof class_1309 living && canHit(player, living)
                            && marks.stream().noneMatch(mark -> mark.target() == living)
                            && Math.abs(living.method_23318() - landing.field_1351) <= 1
                            && living.method_73189().method_1025(point)
                            <= range * range
                            && clearSight(player, point, living.method_5829().method_1005()))
                    .stream().map(class_1309.class::cast).min(Comparator.comparingDouble(entity ->
                            entity.method_73189().method_1025(point))).orElse(null);
        }
        // The charge is spent only here, after planning; an empty chain returns false.
        if (marks.isEmpty() || !state.consumeFlash(aerial)) return false;
        // Strain grows with the number of marks: base plus per-target cost times the mark count.
        move(player, plannedLanding, config.flashStrikeBaseStrain
                + config.flashStrikeStrainPerTarget * marks.size());
        class_3218 world = player.method_51469();
        // Activity is rechecked after the move and its strain, and the strike is scheduled 10
        // ticks ahead only if it still holds; the swing and feedback happen either way.
        if (EvveniaManager.isActive(player)) {
            state.flash = new Flash(player, world, player.method_6047(), world.method_75260() + DashFeedbackPayload.FLASH_WINDUP_TICKS,
                    plannedLanding, List.copyOf(marks));
            for (Mark mark : marks) warnFlashTarget(world, mark);
        }
        player.method_6104(class_1268.field_5808);
        net.evvenia.engine.bullet.MeleeAnimationCompat.syncThirdPersonAnimation(player, player.method_6047());
        // One feedback packet per leg, mode 7 for the first leg and mode 1 for the rest.
        for (int index = 1; index < positions.size(); index++)
            feedback(player, positions.get(index - 1), positions.get(index), index == 1 ? DashFeedbackPayload.FLASH_START : DashFeedbackPayload.FLASH_PATH);
        return true;
    }

    /**
     * Sends the mark's origin and a point one unit along its approach, tagged with the target's
     * method_5628, to players passing the 1024 bound around the origin.
     */
    private static void warnFlashTarget(class_3218 world, Mark mark) {
        class_243 origin = mark.origin(), end = origin.method_1019(mark.direction());
        DashFeedbackPayload packet = new DashFeedbackPayload(mark.target().method_5628(),
                origin.field_1352, origin.field_1351, origin.field_1350,
                end.field_1352, end.field_1351, end.field_1350, 0F, DashFeedbackPayload.FLASH_MARK);
        for (class_3222 viewer : world.method_18456())
            if (viewer.method_5707(origin) <= 1024) Services.PLATFORM.sendToPlayer(viewer, packet);
    }

    /**
     * Used for dash attacks, flash planning and keeping a planned flash alive; method_6115 must be
     * false as well.
     */
    private static boolean canUseBlade(class_3222 player) {
        return player.method_5805() && !player.method_7325() && !player.method_5765() && !player.method_6115()
                && EvveniaManager.isActive(player) && ProjectileDeflectionManager.canDeflectWith(player.method_6047());
    }

    /**
     * Players are hittable only when method_7256 allows it, while other creatures only need to be
     * alive, present, not spectators and in the same world.
     */
    private static boolean canHit(class_3222 player, class_1309 target) {
        return target.method_5805() && !target.method_31481() && !target.method_7325()
                && target.method_5732() && target.method_73183() == player.method_51469()
                && !player.method_5722(target)
                && (!(target instanceof class_1657 other) || player.method_7256(other));
    }

    /**
     * Returns the nearest hittable creature whose slightly grown box the segment from eye to reach
     * crosses, or null.
     */
    private static class_1309 aimedTarget(class_3222 player, class_243 eye, class_243 reach) {
        class_1309 target = null; double nearest = Double.MAX_VALUE;
        for (class_1297 object : player.method_51469().method_8333(player, new class_238(eye, reach).method_1014(.65),
                entity -> entity instanceof class_1309 living && canHit(player, living))) {
            // Boxes are grown by 0.23 so near misses count, and both the hit point and the box
            // centre must be in sight, so a target peeking from cover is skipped.
            var hit = object.method_5829().method_1014(.23).method_992(eye, reach);
            if (hit.isEmpty() || !clearSight(player, eye, hit.get())
                    || !clearSight(player, eye, object.method_5829().method_1005())) continue;
            double distance = eye.method_1025(hit.get()); if (distance < nearest) {
                nearest = distance; target = (class_1309) object; }
        }
        return target;
    }

    /**
     * An area with unloaded chunks counts as blocked, so no ray is traced into it; otherwise sight
     * holds only when the ray's result type is field_1333.
     */
    private static boolean clearSight(class_3222 player, class_243 eye, class_243 point) {
        class_1937 world = player.method_51469();
        if (!isLoaded(world, new class_238(eye, point)))
            return false;
        return world.method_17742(new class_3959(eye, point,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player))
                .method_17783() == class_239.class_240.field_1333;
    }

    /**
     * Damage is the attribute value times multiplier, times 1.5 more for a backstab; if
     * method_64397 returns false nothing else happens: no counter trigger, sound or feedback.
     */
    private static void strike(class_3222 player, class_1309 target, float multiplier, class_243 direction,
                               int feedback, boolean backstabEligible) {
        class_3218 world = player.method_51469(); class_243 impact = target.method_5829().method_1005();
        boolean backstab = backstabEligible && ProjectileDeflectionManager.isCounterReady(player);
        float raw = (float) player.method_45325(class_5134.field_23721) * multiplier;
        if (!target.method_64397(world, player.method_48923().method_48802(player), backstab ? raw * 1.5F : raw)) return;
        if (backstab) ProjectileDeflectionManager.triggerCounterStrike(player, target);
        // Only feedback code 3, which flash strikes pass, plays the two impact sounds.
        if (feedback == DashFeedbackPayload.FLASH_SLASH) {
            world.method_43128(null, impact.field_1352, impact.field_1351, impact.field_1350,
                    class_3417.field_14706, class_3419.field_15248, 0.82F, 1.36F);
            world.method_43128(null, impact.field_1352, impact.field_1351, impact.field_1350,
                    class_3417.field_15016, class_3419.field_15248, 0.54F, 1.13F);
        }
        feedback(player, impact, impact.method_1019(direction), feedback);
    }

    /** Steps the player's box from start toward end and returns the last unobstructed position. */
    static class_243 sweep(class_3222 player, class_243 start, class_243 end, boolean preEntityClash) {
        // Shifts the player's current box to start, so paths can be tested from planned positions
        // the player has not reached.
        return sweep(player, start, end, preEntityClash, player.method_5829().method_997(start.method_1020(player.method_73189())));
    }

    /**
     * Returns end only when every step passes, so callers use equals(end) to mean the path is
     * clear; the start is never tested, so an immediate failure returns start.
     */
    static class_243 sweep(class_3222 player, class_243 start, class_243 end,
                           boolean preEntityClash, class_238 pose) {
        class_1937 world = player.method_51469();
        class_243 delta = end.method_1020(start);
        // Steps of at most 0.35: a 5-block path takes ceil(5 / 0.35) = 15 samples; a zero-length
        // path still takes one sample at end.
        int samples = Math.max(1, (int) Math.ceil(delta.method_1033() / 0.35)); class_243 last = start;
        for (int step = 1; step <= samples; step++) {
            class_243 point = step == samples ? end : start.method_1019(delta.method_1021((double) step / samples));
            class_238 box = pose.method_997(point.method_1020(start));
            class_238 traversal = box.method_991(pose.method_997(last.method_1020(start)));
            // Each step tests the union of the previous and current boxes so thin obstacles
            // between samples are caught; in entity-aware mode middle steps check only
            // method_20812 while the last also checks method_8587.
            if (!world.method_8621().method_11966(box) || !isLoaded(world, traversal)
                    || (preEntityClash && step < samples
                    ? world.method_20812(player, traversal).iterator().hasNext()
                    : !world.method_8587(player, preEntityClash ? box : traversal)
                    || (preEntityClash && world.method_20812(player, traversal).iterator().hasNext()))) break;
            // last advances only after a step passes, so the returned point is always a tested
            // position or start.
            last = point;
        }
        return last;
    }

    /**
     * Horizontal velocity is zeroed and vertical kept, so a dash does not carry speed but an
     * airborne player keeps falling.
     */
    private static void move(class_3222 player, class_243 position, float strain) {
        player.method_18800(0, player.method_18798().field_1351, 0);
        player.method_5859(position.field_1352, position.field_1351, position.field_1350);
        if (strain > 0) net.evvenia.engine.CyberpsychosisManager.addStrain(player, strain);
    }

    /**
     * Attack mode uses its own strain; every other mode, including clashes of plain dashes, uses
     * the kinetic dash strain.
     */
    private static float dashStrain(int mode) {
        EvveniaServerConfig config = EvveniaServerConfig.get();
        return mode == DashRequestPayload.ATTACK ? config.dashAttackStrain : config.kineticDashStrain;
    }

    private static void feedback(class_3222 player, class_243 start, class_243 end, int effect) {
        feedback(player, start, end, effect, player.method_36454());
    }

    /**
     * The flash effects (start, path and slash) go to the player and to anyone within the 1024
     * bound of either end point; every other effect goes through sendToTrackingClients.
     */
    static void feedback(class_3222 player, class_243 start, class_243 end, int effect, float sourceYaw) {
        DashFeedbackPayload packet = new DashFeedbackPayload(player.method_5628(),
                start.field_1352, start.field_1351, start.field_1350,
                end.field_1352, end.field_1351, end.field_1350, sourceYaw, effect);
        if (effect == DashFeedbackPayload.FLASH_START || effect == DashFeedbackPayload.FLASH_PATH || effect == DashFeedbackPayload.FLASH_SLASH) {
            class_3218 world = player.method_51469();
            for (class_1657 viewer : world.method_18456())
                if (viewer instanceof class_3222 receiver
                        && (receiver == player
                        || Math.min(receiver.method_5707(start), receiver.method_5707(end)) <= 1024))
                    Services.PLATFORM.sendToPlayer(receiver, packet);
        } else Services.PLATFORM.sendToTrackingClients(player, packet);
    }

    /**
     * Shifting floored block coordinates right by 4 gives chunk columns of 16 blocks; every column
     * the area touches must pass method_12123.
     */
    static boolean isLoaded(class_1937 world, class_238 area) {
        for (int x = class_3532.method_15357(area.field_1323) >> 4;
                x <= class_3532.method_15357(area.field_1320) >> 4; x++)
            for (int z = class_3532.method_15357(area.field_1321) >> 4;
                    z <= class_3532.method_15357(area.field_1324) >> 4; z++)
                if (!world.method_8398().method_12123(x, z)) return false;
        return true;
    }
}
