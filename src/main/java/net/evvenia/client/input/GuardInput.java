/*
 * Turns the guard binding into one deflect request per fresh press. Each tick drains queued
 * presses and clears edge state and ParryFeedback when the level or player object changes. It
 * fires only when the Press detector and ParryFeedback.beginSwing both agree, then plays the
 * attack animation and sends a DeflectProjectilePayload.
 */
package net.evvenia.client.input;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.evvenia.api.Services;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.engine.bullet.MeleeAnimationCompat;
import net.evvenia.network.DeflectProjectilePayload;

/** Client edge detection for projectile deflect presses. */
public final class GuardInput {
    private static final Press PRESS = new Press();
    private static Object world;
    private static Object player;

    private GuardInput() {
    }

    public static void reset() {
        PRESS.reset();
        player = null;
        world = null;
    }

    public static void tick(final class_310 client, final class_304 binding) {
        if (binding == null) {
            reset();
            return;
        }
        boolean pressed = false;
        while (binding.method_1436()) pressed = true;

        // ParryFeedback is cleared too, so parry state never carries into a new world or life.
        if (world != client.field_1687 || player != client.field_1724) {
            PRESS.reset();
            ParryFeedback.clear();
            world = client.field_1687;
            player = client.field_1724;
        }

        // Short-circuit evaluation means beginSwing runs only on a press edge. While canParry is
        // false the detector is disabled and needs the key seen released again.
        if (PRESS.update(binding.method_1434(), pressed, ParryFeedback.canParry(client))
                && ParryFeedback.beginSwing()) {
            MeleeAnimationCompat.triggerAttackAnimation(client.field_1724,
                    client.field_1724.method_6047());
            Services.PLATFORM.sendToServer(new DeflectProjectilePayload());
        }
    }

    /** Reusable binary edge detector mirroring {@link DashInput.Press}. */
    static final class Press {
        /**
         * Behaves exactly like DashInput.Press: a hold fires once, and a reset or disabled tick
         * requires a released sample first.
         */
        private boolean held;
        private boolean needsRelease = true;

        void reset() {
            held = false;
            needsRelease = true;
        }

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
