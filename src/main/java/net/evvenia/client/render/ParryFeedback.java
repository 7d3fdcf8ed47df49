/*
 * Client-side parry and weapon-clash feedback, kept entirely in static state. tick and beginSwing
 * decide whether a parry swing is allowed and which target to highlight. show and showClash take
 * server payloads and record when they arrived. The render and query methods compare those arrival
 * times with the current time to fade trails, crosshair brackets, bullet glow and held swing
 * poses. Result and guard times use System.currentTimeMillis, while clash and local-hit times use
 * System.nanoTime, so each caller must pass the matching clock. clear resets everything, and tick
 * calls it automatically whenever there is no world.
 */
package net.evvenia.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationTiming;
import net.evvenia.engine.bullet.MeleeAnimationCompat;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.network.ParryResultPayload;
import net.evvenia.network.WeaponClashPayload;
import net.evvenia.sound.ModSounds;
import org.jetbrains.annotations.Nullable;

public final class ParryFeedback {

    /**
     * Target chosen by tick while a parry is possible; cleared again when a swing starts or a
     * result arrives.
     */
    @Nullable
    private static class_1297 readyTarget;
    /**
     * Last stored result, only status 0, 4, 5 or 6, with resultAt in wall-clock milliseconds.
     */
    @Nullable
    private static ParryResultPayload result;
    private static long resultAt;
    /**
     * Subset of results with status 0 or 5; localHitAt is in nanoseconds and is read only by
     * confirmedBulletGlow.
     */
    @Nullable
    private static ParryResultPayload localHit;
    private static long localHitAt;
    /**
     * World tick of the last accepted swing; null until the first swing and after clear, which
     * makes recoveryTicks return 0.
     */
    @Nullable
    private static Long lastSwingTick;
    /**
     * Wall-clock milliseconds of the last accepted swing, which drives the 220 ms guard bracket
     * animation in renderHud.
     */
    private static long guardAt;

    private ParryFeedback() {
    }

    /**
     * Swing progress frozen at the moment of a clash, held until the nanoTime deadline in until.
     */
    private record HeldSwing(float progress, long until) {
    }

    /**
     * Keyed by entity id and capped at 24 entries by showClash.
     */
    private static final Map<Integer, HeldSwing> CLASH_SWINGS = new HashMap<>();
    /**
     * nanoTime of the last clash involving the local player; 0 means none, which clashPop reads as
     * no pop.
     */
    private static long clashAt;
    private static long clashSoundAt;

    public static void showClash(WeaponClashPayload payload) {
        class_310 client = class_310.method_1551();
        // Drops payloads with non-finite vectors, and contacts whose squared distance exceeds
        // 48*48 = 2304, i.e. more than 48 blocks away.
        if (client.field_1687 == null || client.field_1724 == null
                || !finite(payload.contact()) || !finite(payload.direction())
                || client.field_1724.method_5707(payload.contact()) > 48.0 * 48.0) {
            return;
        }
        long nowNanos = System.nanoTime();
        BulletTracerRenderer.clash(payload.contact(), payload.direction());
        // A clash counts as own when the local player's id matches either participant.
        boolean own = client.field_1724.method_5628() == payload.firstId()
                || client.field_1724.method_5628() == payload.secondId();
        BulletTracerRenderer.clashImpact(payload.contact(), own);
        BulletTracerRenderer.contactSparks(client, payload.contact(), payload.direction(), 40, true);
        // Expired holds are pruned first, so the 24-entry cap counts only live ones.
        CLASH_SWINGS.entrySet().removeIf(entry -> entry.getValue().until() < nowNanos);
        for (int id : new int[]{payload.firstId(), payload.secondId()}) {
            // An existing hold is never overwritten, so a second clash within the window keeps the
            // first frozen pose.
            if (CLASH_SWINGS.size() < 24 && client.field_1687.method_8469(id) instanceof class_1309 living
                    && !CLASH_SWINGS.containsKey(id)) {
                // Hold lasts 60_000_000 ns, i.e. 60 ms.
                CLASH_SWINGS.put(id, new HeldSwing(living.method_6055(1.0f), nowNanos + 60_000_000L));
            }
        }
        // clashPop decays within 100 ms, but clashAt is refreshed at most every 120 ms. Own
        // clashes arriving every 50 ms therefore produce one pop, then a short gap, then another.
        if (own && nowNanos - clashAt >= 120_000_000L) {
            clashAt = nowNanos;
        }
        // The clash sound plays at most once per 45 ms, however many payloads arrive.
        if (nowNanos - clashSoundAt >= 45_000_000L) {
            playLocalSound(client, payload.contact(), class_3417.field_14927, 0.35f, 1.65f);
            clashSoundAt = nowNanos;
        }
    }

    private static boolean finite(class_243 point) {
        return Double.isFinite(point.field_1352) && Double.isFinite(point.field_1351)
                && Double.isFinite(point.field_1350);
    }

    /**
     * Returns the frozen progress while a hold is live; otherwise returns the caller's own value
     * unchanged.
     */
    public static float clashSwing(class_1297 entity, float normal) {
        HeldSwing swing = CLASH_SWINGS.get(entity.method_5628());
        return swing == null || System.nanoTime() >= swing.until() ? normal : swing.progress();
    }

    /**
     * Falls linearly from 1 to 0 over 100 ms after clashAt. For example, 25 ms later gives 0.75,
     * and any time after 100 ms gives 0.
     */
    public static float clashPop() {
        return clashAt == 0L ? 0f
                : Math.max(0f, 1f - (System.nanoTime() - clashAt) / 100_000_000f);
    }

    public static void clear() {
        CLASH_SWINGS.clear();
        clashSoundAt = 0L;
        clashAt = 0L;
        readyTarget = null;
        localHit = null;
        result = null;
        localHitAt = 0L;
        guardAt = 0L;
        resultAt = 0L;
        lastSwingTick = null;
    }

    /**
     * Every condition must hold, including an active Evvenia, the server-side bulletDeflection
     * setting, and a held item accepted by ProjectileDeflectionManager.canDeflectWith.
     */
    public static boolean canParry(class_310 client) {
        return client.field_1724 != null && client.field_1687 != null && client.field_1755 == null
                && client.method_1569() && client.field_1724.method_5805() && !client.field_1724.method_7325()
                && !client.field_1724.method_6115() && EvveniaClient.isActive()
                && EvveniaServerConfig.getClient().bulletDeflection
                && ProjectileDeflectionManager.canDeflectWith(client.field_1724.method_6047());
    }

    /**
     * Recomputes readyTarget every tick, so the highlighted target drops as soon as any condition
     * or the cooldown fails.
     */
    public static void tick(class_310 client) {
        if (client.field_1687 == null) {
            clear();
            return;
        }
        // The fallback of 12 is only used without a player, in which case canParry is already
        // false.
        int cooldown = client.field_1724 != null ? MeleeAnimationCompat.getWeaponParryCooldown(
                client.field_1724, client.field_1724.method_6047()) : DilationTiming.PARRY_COOLDOWN_TICKS;
        readyTarget = canParry(client)
                && DilationTiming.parryReady(client.field_1687.method_75260(), lastSwingTick, cooldown)
                ? ProjectileDeflectionManager.findTarget(client.field_1724) : null;
    }

    /**
     * Returns false without changing state when a parry is not allowed. canParry runs first, so
     * field_1687 is known non-null before parryReady dereferences it.
     */
    public static boolean beginSwing() {
        class_310 client = class_310.method_1551();
        int cooldown = client.field_1724 != null ? MeleeAnimationCompat.getWeaponParryCooldown(
                client.field_1724, client.field_1724.method_6047()) : DilationTiming.PARRY_COOLDOWN_TICKS;
        if (!canParry(client)
                || !DilationTiming.parryReady(client.field_1687.method_75260(), lastSwingTick, cooldown)) {
            return false;
        }
        // Starts the cooldown and the guard animation, and clears readyTarget so the target bracket
        // does not linger after swinging.
        lastSwingTick = client.field_1687.method_75260();
        guardAt = System.currentTimeMillis();
        readyTarget = null;
        return true;
    }

    /**
     * Remaining cooldown in ticks. With cooldown 12 and 5 ticks elapsed it returns 7; at 12 or
     * more it returns 0. It also returns 0 if the world tick is below lastSwingTick.
     */
    public static int recoveryTicks(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null || lastSwingTick == null) {
            return 0;
        }
        int cooldown = MeleeAnimationCompat.getWeaponParryCooldown(
                client.field_1724, client.field_1724.method_6047());
        long elapsed = client.field_1687.method_75260() - lastSwingTick;
        return elapsed < 0L ? 0 : (int) Math.max(0L, cooldown - elapsed);
    }

    /**
     * now must be wall-clock milliseconds; returns null once the 240 ms trail window has passed.
     */
    @Nullable
    public static class_243 impactOrigin(long now) {
        return hasTrail(now) ? result.origin() : null;
    }

    /**
     * Unclamped: 120 ms gives 0.5, and values go below 0 or above 1 outside the trail window.
     */
    public static float impactProgress(long now) {
        return (now - resultAt) / 240.0f;
    }

    public static void show(ParryResultPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) {
            return;
        }
        // Status 7 only triggers another player's weapon animation and is never stored.
        if (payload.status() == ParryResultPayload.SWING) {
            class_1297 actor = client.field_1687.method_8469(payload.entityId());
            // The entity must be another player whose id and UUID both match the payload, within
            // 48 blocks.
            if (actor instanceof class_1657 player && player != client.field_1724
                    && player.method_5667().equals(payload.entityUuid())
                    && player.method_5858(client.field_1724) <= 48.0 * 48.0) {
                MeleeAnimationCompat.triggerFrameworkAnimation(player, player.method_6047());
            }
            return;
        }
        // Only statuses 0, 4, 5 and 6 reach the stored result; anything else is ignored.
        if (payload.status() != ParryResultPayload.HIT
                && payload.status() != ParryResultPayload.VISUAL_HIT
                && payload.status() != ParryResultPayload.PERFECT_HIT
                && payload.status() != ParryResultPayload.VISUAL_PERFECT_HIT) {
            return;
        }
        result = payload;
        resultAt = System.currentTimeMillis();
        readyTarget = null;
        // Only statuses 0 and 5 make the bullet glow via confirmedBulletGlow.
        if (payload.status() == ParryResultPayload.HIT
                || payload.status() == ParryResultPayload.PERFECT_HIT) {
            localHit = payload;
            localHitAt = System.nanoTime();
        }
        // Statuses 5 and 6 get 36 sparks, a higher pitch and a lower volume; status 5 alone also
        // shakes the view.
        boolean perfect = payload.status() == ParryResultPayload.PERFECT_HIT
                || payload.status() == ParryResultPayload.VISUAL_PERFECT_HIT;
        BulletTracerRenderer.contactSparks(client, payload.origin(), payload.velocity().method_1029(),
                perfect ? 36 : 22, true);
        if (perfect && payload.status() == ParryResultPayload.PERFECT_HIT) {
            BulletTracerRenderer.shake(1.7f);
        }
        playLocalSound(client, payload.origin(), ModSounds.PARRY,
                perfect ? 0.78f : 0.85f, perfect ? 1.22f : 1.0f);
    }

    /**
     * Requires a non-null world; every caller checks that before calling.
     */
    private static void playLocalSound(class_310 client, class_243 pos,
                                       class_3414 sound, float volume, float pitch) {
        client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350, sound,
                class_3419.field_15248, volume, pitch, false);
    }

    /**
     * True for wall-clock times in [resultAt, resultAt + 240).
     */
    public static boolean hasTrail(long now) {
        return result != null && now >= resultAt
                && now - resultAt < 240L;
    }

    /**
     * Glow needs both id and UUID to match, so a reused entity id does not glow. It fades linearly
     * over 380 ms of nanoTime; for example, 190 ms later gives 0.5.
     */
    static float confirmedBulletGlow(class_1297 bullet, long now) {
        if (localHit == null || bullet.method_5628() != localHit.entityId()
                || !bullet.method_5667().equals(localHit.entityUuid())) {
            return 0f;
        }
        return Math.max(0f, 1f - (now - localHitAt) / 380_000_000f);
    }

    /**
     * Geometry is built relative to the camera position. The effect lasts 220 ms for statuses 5
     * and 6 and 180 ms otherwise, shorter than hasTrail's 240 ms, hence the age check.
     */
    public static void renderTrail(class_4587 matrices, class_4588 buffer, class_4184 camera, long now) {
        if (!hasTrail(now)) {
            return;
        }
        boolean perfect = result.status() == ParryResultPayload.PERFECT_HIT
                || result.status() == ParryResultPayload.VISUAL_PERFECT_HIT;
        class_243 start = result.origin().method_1020(camera.method_71156());
        double age = (now - resultAt) / (perfect ? 220.0 : 180.0);
        if (age >= 1.0) {
            return;
        }
        // normal points from the camera to the impact; right and up complete a basis facing the
        // camera.
        class_243 normal = start.method_1029();
        class_243 right = normal.method_1036(new class_243(0.0, 1.0, 0.0)).method_1029();
        // A normalized vector has squared length 1, so a value below 0.5 means the cross product
        // with world up degenerated (a near-vertical view). The x axis is used instead.
        if (right.method_1027() < 0.5) {
            right = new class_243(1.0, 0.0, 0.0);
        }
        class_243 up = right.method_1036(normal).method_1029();
        // Alpha falls linearly; for example, age 0.25 gives 191.
        int slashAlpha = (int) (255.0 * (1.0 - age));
        // Cubic ease-out from 0.12 up to 0.98 (perfect) or 0.74. For example, a perfect result at
        // age 0.5 gives 0.12 + 0.86 * 0.875 ≈ 0.87.
        double radius = 0.12 + (perfect ? 0.86 : 0.62) * (1.0 - Math.pow(1.0 - age, 3.0));
        int segments = EvveniaConfig.get().reducedCombatVfx ? 10 : 20;
        // A ring of thin quads, each spanning one angular step at the current radius.
        for (int i = 0; i < segments; i++) {
            double a = Math.PI * 2.0 * i / segments;
            double b = Math.PI * 2.0 * (i + 1) / segments;
            class_243 inner0 = start.method_1019(right.method_1021(Math.cos(a) * radius))
                    .method_1019(up.method_1021(Math.sin(a) * radius));
            class_243 inner1 = start.method_1019(right.method_1021(Math.cos(b) * radius))
                    .method_1019(up.method_1021(Math.sin(b) * radius));
            class_243 toward = inner0.method_1020(start).method_1029();
            BulletTracerRenderer.quad(buffer, matrices, inner0, inner1, toward, 0.012f,
                    perfect ? 255 : 85, perfect ? 223 : 225, perfect ? 128 : 255, slashAlpha / 3, slashAlpha / 2);
        }
        int sparks = EvveniaConfig.get().reducedCombatVfx ? 4 : 8;
        // Evenly spaced rays rotated by 0.3 rad. Each ray moves outward from 0.10–0.32 at age 0 to
        // 0.35–0.97 at age 1.
        for (int i = 0; i < sparks; i++) {
            double a = Math.PI * 2.0 * i / sparks + 0.3;
            class_243 ray = right.method_1021(Math.cos(a)).method_1019(up.method_1021(Math.sin(a)));
            class_243 sparkStart = start.method_1019(ray.method_1021(0.10 + age * 0.25));
            class_243 sparkEnd = start.method_1019(ray.method_1021(0.32 + age * 0.65));
            BulletTracerRenderer.quad(buffer, matrices, sparkStart, sparkEnd, ray.method_1036(normal).method_1029(),
                    0.012f, 255, perfect ? 240 : 202, perfect ? 192 : 113, slashAlpha, 0);
        }
        // Seven-segment slash arc. Its height is a parabola plus a tilt: -0.4 at x = -1, 0.25 at x
        // = 0 and 0.4 at x = 1. The width peaks mid-arc through the sine taper, and a thin white
        // core is drawn over each segment.
        for (int i = 0; i < 7; i++) {
            double x0 = -1.0 + 2.0 * i / 7.0;
            double x1 = -1.0 + 2.0 * (i + 1) / 7.0;
            class_243 arcStart = start.method_1019(right.method_1021(x0 * 0.8))
                    .method_1019(up.method_1021(0.25 * (1.0 - x0 * x0) + 0.4 * x0));
            class_243 arcEnd = start.method_1019(right.method_1021(x1 * 0.8))
                    .method_1019(up.method_1021(0.25 * (1.0 - x1 * x1) + 0.4 * x1));
            class_243 toward = arcEnd.method_1020(arcStart).method_1036(normal).method_1029();
            float taper = (float) ((perfect ? 0.022 : 0.015) + (perfect ? 0.075 : 0.055) * Math.sin(Math.PI * (i + 0.5) / 7.0));
            BulletTracerRenderer.quad(buffer, matrices, arcStart, arcEnd, toward, taper,
                    perfect ? 255 : 45, perfect ? 219 : 235, perfect ? 150 : 255, slashAlpha / 2, slashAlpha);
            BulletTracerRenderer.quad(buffer, matrices, arcStart, arcEnd, toward, taper * 0.35f, 255, 255, 255, slashAlpha, slashAlpha);
        }
    }

    public static void renderHud(class_332 context) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1690.field_1842
                || !EvveniaConfig.get().hudEnabled || CutsceneOverlay.isPlaying()) {
            return;
        }
        // Wall-clock age of the last result; gold accents last 350 ms, confirmation brackets 300
        // ms.
        long age = System.currentTimeMillis() - resultAt;
        boolean isPerfect = result != null && result.status() == ParryResultPayload.PERFECT_HIT
                && age >= 0L && age < 350L;
        boolean confirmed = result != null
                && (result.status() == ParryResultPayload.HIT
                || result.status() == ParryResultPayload.PERFECT_HIT)
                && age >= 0L && age < 300L;
        // A target counts only while its entity is not removed (method_31481).
        boolean target = canParry(client) && readyTarget != null && !readyTarget.method_31481();
        long guardAge = System.currentTimeMillis() - guardAt;
        boolean guarding = canParry(client) && guardAge >= 0L
                && guardAge < 220L;
        // Nothing is drawn unless a confirmation, a target or a guard swing is active. Gold
        // accents after 300 ms therefore show only alongside a target or guard.
        if (!confirmed && !target && !guarding) {
            return;
        }
        int x = context.method_51421() / 2;
        int y = context.method_51443() / 2;
        // Color priority: gold for status 5, pale cyan for a confirmation or guard, teal for a
        // plain target.
        int color = isPerfect ? 0xFFFFD700
                : confirmed || guarding ? 0xFFE4FFFF
                : 0xFF63FFE0;
        // While guarding, the gap swells from 4 to 7 pixels and back over 220 ms; for example, at
        // 110 ms it is 4 + 3 = 7.
        int gap = guarding ? 4 + (int) (3.0 * Math.sin(Math.PI * guardAge
                / 220.0)) : isPerfect ? 6 : 4;
        if (target || confirmed || guarding) {
            // Two vertical bars either side of the centre, then short caps at top left and bottom
            // right.
            context.method_25294(x - gap - 1, y - 2, x - gap, y + 3, color);
            context.method_25294(x + gap, y - 2, x + gap + 1, y + 3, color);
            context.method_25294(x - gap, y - 2, x - gap + 2, y - 1, color);
            context.method_25294(x + gap - 2, y + 2, x + gap, y + 3, color);
            if (isPerfect) {
                // Status 5 adds gold ticks above and below at the same gap.
                context.method_25294(x - 1, y - gap - 1, x + 2, y - gap, 0xFFFFD700);
                context.method_25294(x - 1, y + gap, x + 2, y + gap + 1, 0xFFFFD700);
            }
        }
    }
}
