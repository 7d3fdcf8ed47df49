/*
 * Turns the dash, slide and jump bindings into one-shot requests to the server, polled once per
 * client tick through tick. Each tick drains queued presses and resets all edge state when the
 * level or player object changes. It then feeds the slide key into SlideHold and the jump and dash
 * keys into Press detectors, so a held key fires once and needs a release before firing again.
 * Within one tick, requests always go out in this order: slide start (mode 4), slide jump (mode
 * 3), the directional dash, plain jump (mode 3), slide release (mode 5).
 */
package net.evvenia.client.input;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.engine.dash.SlidePose;
import net.evvenia.network.DashRequestPayload;

/** Client keyboard edge detection for Evvenia dashes, slides and wall jumps. */
public final class DashInput {
    private static final Press PRESS = new Press();
    private static final Press WALL_JUMP = new Press();
    private static final SlideHold SLIDE = new SlideHold();
    /**
     * Last seen level and player objects, compared by identity to detect a new world or a new
     * life.
     */
    private static Object world;
    private static Object player;
    private static class_304 slideBinding;
    /**
     * Set once a slide jump is sent and cleared on each slide start, so each slide gets at most
     * one slide jump.
     */
    private static boolean sentSlideJump;
    /** Client-side cooldown guard: suppresses re-sending dashes for a few
     * ticks after the client queues one. */
    private static int localCooldown = 0;

    private DashInput() {
    }

    public static void reset() {
        PRESS.reset();
        WALL_JUMP.reset();
        SLIDE.reset();
        player = null;
        world = null;
        slideBinding = null;
        sentSlideJump = false;
        localCooldown = 0;
    }

    /**
     * True only while the slide key is down, SlideHold is armed and not already sent, and ground
     * slides are enabled, and only if slides do not use a dash charge or the cooldown is 1 or
     * less. For example, right after a dash sets the cooldown to 6, a charge-using slide reports
     * false.
     */
    public static boolean isStartingSlide() {
        final EvveniaServerConfig rules = EvveniaServerConfig.getClient();
        return slideBinding != null && slideBinding.method_1434() && SLIDE.canStart()
                && (localCooldown <= 1 || !rules.groundSlideUsesDashCharge)
                && rules.groundSlideEnabled;
    }

    public static void tick(final class_310 client, final class_304 binding,
                            final class_304 slideKey) {
        if (binding == null) {
            reset();
            return;
        }
        // Decrement local client cooldown each tick
        if (localCooldown > 0) {
            localCooldown--;
        }
        // method_1436 is called until it returns false, so every queued press is consumed this
        // tick; the flag lets a press shorter than a tick still count.
        boolean bindingPressed = false;
        while (binding.method_1436()) bindingPressed = true;
        slideBinding = slideKey;
        if (slideKey != null) {
            // Queued slide presses are drained and discarded, because SlideHold works only from
            // the held state.
            while (slideKey.method_1436()) {}
        }
        // Keep level and local-player identity separate. A new client player in the
        // same world must clear edge state even though field_1687 is unchanged;
        // otherwise the first press of the new life can be swallowed.
        if (world != client.field_1687 || player != client.field_1724) {
            // reset() is not used here because it would also null slideBinding, which was just set
            // for this tick.
            PRESS.reset();
            WALL_JUMP.reset();
            SLIDE.reset();
            world = client.field_1687;
            player = client.field_1724;
            sentSlideJump = false;
            localCooldown = 0;
        }
        // Presses were already drained above, so presses made while there is no player are
        // discarded, not fired later.
        if (client.field_1724 == null) return;
        // Input only counts while the client is active and no screen is open
        final boolean active = Services.PLATFORM.isClientActive()
                && client.field_1755 == null;
        // Local client cooldown: block re-sending a dash while it is still running
        final boolean canDash = active && localCooldown <= 0;
        // Rules are read fresh each tick. Turning slides off while one is held makes SlideHold
        // return a release.
        final EvveniaServerConfig rules = EvveniaServerConfig.getClient();
        // Slide-hold uses a separate input key; keep slide lifecycle
        // independent from the dash bind.
        final int slideAction = SLIDE.update(
                slideKey != null && slideKey.method_1434(),
                slideKey != null && active && rules.groundSlideEnabled);

        boolean jumpPressed = false;
        while (client.field_1690.field_1903.method_1436()) jumpPressed = true;
        final boolean jumpStarted = WALL_JUMP.update(
                client.field_1690.field_1903.method_1434(), jumpPressed,
                active && (rules.wallBounceEnabled || rules.wallRunEnabled
                        || rules.groundSlideEnabled));
        // Slide start is handled before the jump check, so a jump edge in the same tick is sent as
        // a slide jump after the mode 4 request.
        if (slideAction == SlideHold.START) {
            sentSlideJump = false;
            send(DashRequestPayload.SLIDE);
        }
        // && binds tighter than ||. This is a fresh jump edge with no slide jump yet sent, where a
        // slide starts this tick or the player is a SlidePose showing a slide.
        final boolean slideJumpStarted = jumpStarted && !sentSlideJump
                && (slideAction == SlideHold.START
                || client.field_1724 instanceof SlidePose slide
                && slide.evvenia$isShowingSlide());
        if (slideJumpStarted) {
            sentSlideJump = true;
            send(DashRequestPayload.WALL_JUMP);
        }

        // Opposing keys cancel. For example, holding field_1894 and field_1881 with no strafe key
        // gives 0, 0, which then becomes a forward dash.
        if (PRESS.update(binding.method_1434(), bindingPressed, canDash)) {
            float forward = 0f, strafe = 0f;
            if (client.field_1690.field_1894.method_1434()) forward += 1f;
            if (client.field_1690.field_1881.method_1434()) forward -= 1f;
            if (client.field_1690.field_1913.method_1434()) strafe += 1f;
            if (client.field_1690.field_1849.method_1434()) strafe -= 1f;
            // Holding no movement key must not dash in place: default to a
            // forward dash.
            if (Math.abs(forward) < 0.01f && Math.abs(strafe) < 0.01f) forward = 1f;
            // With a deflect-capable held item, the held keys select the strike
            // mode (0 = plain dash, 1 = field_1886 held, 2 = field_1832 held).
            int deflectType = DashRequestPayload.DASH;
            if (ProjectileDeflectionManager.canDeflectWith(client.field_1724.method_6047())) {
                if (client.field_1690.field_1832.method_1434()) deflectType = DashRequestPayload.FLASH;
                else if (client.field_1690.field_1886.method_1434()) deflectType = DashRequestPayload.ATTACK;
            }
            // With the decrement at the start of each tick, canDash stays false for the next five
            // ticks and allows a dash again on the sixth. PRESS is disabled meanwhile, so the key
            // must also be seen released first.
            localCooldown = DashManager.MIN_INTERVAL_TICKS; // suppress re-sends for ~6 ticks (~300 ms at 20 TPS)
            Services.PLATFORM.sendToServer(new DashRequestPayload(forward, strafe,
                    client.field_1724.method_36454(), deflectType));
        }

        // A jump that was not already sent as a slide jump is sent as a plain jump.
        if (jumpStarted && !slideJumpStarted) send(DashRequestPayload.WALL_JUMP);
        if (slideAction == SlideHold.RELEASE) send(DashRequestPayload.SLIDE_RELEASE);
    }

    private static void send(int mode) {
        Services.PLATFORM.sendToServer(new DashRequestPayload(0f, 0f, 0f, mode));
    }

    /** Slide hold with re-arming release. A Minecraft key binding is a polling
     * state as well as an event stream; requiring an observed idle sample
     * prevents a button already held (for example during join or after focus
     * loss) from immediately starting a slide without a deliberate
     * press/release cycle. */
    static final class SlideHold {
        static final int NONE = 0;
        static final int START = 1;
        static final int RELEASE = 2;

        private boolean ready;
        private boolean sent;

        void reset() {
            sent = false;
            ready = false;
        }

        boolean canStart() {
            return ready && !sent;
        }

        /**
         * Example from reset with the key held: NONE until the key is seen up, which arms ready.
         * The next press gives START, holding gives NONE, and release gives RELEASE. Disabling
         * while held returns RELEASE and leaves ready false until the key is up.
         */
        int update(final boolean down, final boolean enabled) {
            if (down && enabled) {
                if (!canStart()) return NONE;
                sent = true;
                return START;
            }
            final int action = sent ? RELEASE : NONE;
            sent = false;
            // Releasing on the same transition must not immediately restart.
            ready = !down;
            return action;
        }
    }

    /** Edge trigger with re-arming. The visible key is often still held, so the
     * client must not spam requests. The press is consumed once and a fresh
     * down-edge is required later. */
    static final class Press {
        private boolean held;
        private boolean needsRelease = true;

        void reset() {
            held = false;
            needsRelease = true;
        }

        /**
         * Any disabled tick re-arms needsRelease. Example from reset: key up returns false and
         * clears needsRelease, key down returns true, and still down returns false. A press and
         * release within one tick arrives as down false, queued true, and returns true.
         */
        boolean update(final boolean down, final boolean queued,
                       final boolean enabled) {
            if (!enabled) {
                held = down;
                needsRelease = true;
                return false;
            }
            if (needsRelease) {
                if (!down) needsRelease = false;
                held = down;
                return false;
            }
            final boolean attempt = (down || queued) && !held;
            held = down;
            return attempt;
        }
    }
}
