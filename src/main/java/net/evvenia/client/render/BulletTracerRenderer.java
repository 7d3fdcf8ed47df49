/*
 * Draws and schedules short-lived client combat effects: bullet tracers (drawn as a model or as a
 * glowing trail), melee slash arcs, dash and flash rifts, wall-kick rings, clash bursts and flash
 * marks, plus world particles and camera shake. Events come in through static entry points such as
 * strike, clash, dashPath, returned and flashMark, which append timestamped records to bounded
 * queues. render ages each record against System.nanoTime, drops expired ones and emits additive
 * camera-relative quads. tick must run before render, because it fills SELECTED and
 * REPLACED_TRACERS, which render and hasReplacementTracer read. All state is static and
 * unsynchronized, so every entry point must be called from the same thread, and clear resets all
 * of it.
 */
package net.evvenia.client.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.evvenia.EvveniaMod;
import net.evvenia.api.Services;
import net.evvenia.client.compat.IrisCompatHelper;
import net.evvenia.client.model.CyberKineticBulletModel;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.JegBulletAccess;
import net.evvenia.engine.bullet.TrackedBulletPath;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;

public final class BulletTracerRenderer {
    /**
     * Number of diagnostic log lines tick may still write; each logged sample decrements it, and
     * clear restores it to 8.
     */
    private static int diagnosticSamples = 8;
    /**
     * Earliest nanoTime at which tick may log the next sample; after each sample it is set 500 ms
     * ahead, so samples are at least half a second apart.
     */
    private static long nextDiagnosticAt;
    /**
     * nanoTime of the last render call that got past its early exits; tick logs its age in
     * milliseconds, or -1 if render has not drawn since the last clear.
     */
    private static long lastRenderAt;

    /**
     * Upper bound on tracers selected per tick, and also the capacity at which RETURNS starts
     * evicting its oldest entry.
     */
    static final int MAX_TRACERS = 128;

    static final int VERTICES_PER_TRACER = 192;

    /**
     * Tracers whose squared camera distance exceeds 96 blocks squared are never offered to the
     * selection heap.
     */
    static final double MAX_DISTANCE_SQUARED = 96.0D * 96.0D;
    /**
     * Largest forward offset, in blocks, that a launch lead may have; clearance beyond 0.1 + 0.65
     * * 2.5 = 1.725 blocks always gives this full value.
     */
    private static final double LAUNCH_LEAD = 0.65D;
    /**
     * Serves twice: it divides clearance into lead length in launchLead, and it sets how far the
     * bullet must travel (lead length times 2.5) before launchOffset fades the lead to zero.
     */
    private static final double LAUNCH_BLEND = 2.5D;
    /**
     * Rebuilt every tick from NEAREST and then sorted nearest first, so index 0 is always the
     * closest selected bullet.
     */
    private static final List<BulletTimeManager.BulletState> SELECTED = new ArrayList<>(MAX_TRACERS);
    /**
     * Max-heap on distance because of the reversed comparator: its head is the farthest kept
     * state, which lets offerNearest decide in one peek whether a closer candidate should evict
     * it.
     */
    private static final PriorityQueue<BulletTimeManager.BulletState> NEAREST = new PriorityQueue<>(
            MAX_TRACERS,
            Comparator.comparingDouble((BulletTimeManager.BulletState state) -> state.tracerDistanceSquared)
                    .reversed());

    private BulletTracerRenderer() {
    }

    /**
     * One sword clash: world contact point, the axis used to orient its burst, and its creation
     * nanoTime.
     */
    private record Clash(class_243 contact, class_243 axis, long created) {
    }

    /**
     * Bounded to 12 by clash(); render also drops entries 400 ms after creation.
     */
    private static final ArrayDeque<Clash> CLASHES = new ArrayDeque<>();
    /**
     * Most recent impact highlight, replaced only under the rules in setImpact; read through
     * impact(), which hides it once it is 340 ms old.
     */
    private static Impact impact;

    /**
     * Queues a clash burst; at 12 entries the oldest is dropped first, so a burst of clashes keeps
     * only the latest twelve.
     */
    public static void clash(class_243 contact, class_243 axis) {
        if (CLASHES.size() >= 12)
            CLASHES.removeFirst();
        CLASHES.addLast(new Clash(contact, axis, System.nanoTime()));
    }

    /**
     * Draws one clash at camera-relative centre. age is the fraction of its 400 ms life, and
     * anything outside 0 to 1 draws nothing.
     */
    private static void renderClash(class_4587 poseStack, class_4588 consumer,
            class_243 centre, class_243 axis, float age, boolean simple) {
        if (age < 0.0F || age >= 1.0F)
            return;
        // hit stays 0 for the first 15% of life, then rises to 1, so alpha holds at 255 before
        // fading quadratically. Example: age 0.575 gives hit 0.5 and alpha 255 * 0.25 = 63.
        float hit = Math.max(0.0F, (age - 0.15F) / 0.85F);
        int alpha = (int) (255.0F * (1.0F - hit) * (1.0F - hit));
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);
        // Horizontal direction perpendicular to the clash axis; when the axis is vertical the
        // cross product is zero and normalizes to zero, so the length check switches to the x
        // axis.
        class_243 normal = axis.method_1036(up).method_1029();
        if (normal.method_1027() < 0.5D)
            normal = new class_243(1.0D, 0.0D, 0.0D);
        // side is perpendicular to both normal and up, giving two vertical planes through the
        // contact that the strikes and rings below are drawn in.
        class_243 side = normal.method_1036(up).method_1029();
        contactBurst(poseStack, consumer, centre, normal, side, 1.35F, age, 195, 106);
        if (!simple)
            contactHalo(poseStack, consumer, centre, normal, side, 1.42F, age, 178, 71);

        // For each of the two planes, four diagonal strike streaks (two signs, each spanning both
        // sides of the centre) and a 16-segment ring are drawn.
        for (class_243 plane : new class_243[] { normal, side }) {
            for (int sign : new int[] { -1, 1 }) {
                // Strikes tilt 0.52 up or down from the plane direction; width is rotated a
                // quarter turn within the same plane so each streak faces sideways to its own
                // direction.
                class_243 strikeDirection = plane.method_1021(0.78D).method_1019(up.method_1021(0.52D * sign));
                class_243 width = plane.method_1021(-0.52D * sign).method_1019(up.method_1021(0.78D)).method_1029();
                // Each streak spans from centre minus to centre plus the direction, so its half
                // length grows from 0.80 to 1.20 as hit goes from 0 to 1.
                class_243 start = centre.method_1020(strikeDirection.method_1021(0.80D + 0.40D * hit));
                class_243 end = centre.method_1019(strikeDirection.method_1021(0.80D + 0.40D * hit));
                // Wide orange glow first, then a thin near-white core over it; the two swap which
                // end is brighter, so the streak fades one way in glow and the other way in core.
                quad(consumer, poseStack, start, end, width, 0.045F, 0.30F, 255, 148, 48, alpha / 2, alpha);
                quad(consumer, poseStack, start, end, width, 0.014F, 0.20F, 255, 250, 226, alpha, alpha / 2);
            }
            // Ring radius grows fast early and slows down, going from 0.12 at hit 0 to 1.27 at hit
            // 1.
            double radius = 0.12D + 1.15D * Math.sqrt(hit);
            // Angles step by pi/8, so 16 segments close a full circle.
            for (int i = 0; i < 16; i++) {
                double current = Math.PI * i / 8.0D;
                double next = Math.PI * (i + 1) / 8.0D;
                class_243 radial = plane.method_1021(Math.cos(current)).method_1019(up.method_1021(Math.sin(current)));
                class_243 outer = centre.method_1019(plane.method_1021(Math.cos(next) * radius))
                        .method_1019(up.method_1021(Math.sin(next) * radius));
                // Uses the default 0.35 end taper, so each ring segment narrows toward its next
                // point.
                quad(consumer, poseStack, centre.method_1019(radial.method_1021(radius)), outer, radial, 0.013F,
                        255, 194, 102, alpha / 2, alpha / 2);
            }
        }
        // Pulse rings appear only in full effects and only after hit passes 0.05; bloom rescales
        // the remaining 0.05 to 1 range back to 0 to 1, so the rings start small instead of
        // jumping in.
        if (!simple && hit > 0.05F) {
            double bloom = Math.min(1.0D, (hit - 0.05D) / 0.95D);
            pulseRing(
                    poseStack,
                    consumer,
                    centre,
                    normal,
                    side,
                    0.38D + 1.95D * bloom,
                    255,
                    175,
                    82,
                    alpha / 2);
            pulseRing(
                    poseStack,
                    consumer,
                    centre,
                    normal,
                    up,
                    0.23D + 1.58D * bloom,
                    255,
                    229,
                    155,
                    alpha / 2);
        }

        // Reduced effects cut sparks from 20 to 6.
        int sparkCount = simple ? 6 : 20;

        for (int i = 0; i < sparkCount; i++) {
            // A fixed angular step per index spreads successive sparks far apart around the circle
            // rather than in neighbouring slots.
            double angle = i * 2.399963D;
            class_243 motion = normal.method_1021(Math.cos(angle))
                    .method_1019(up.method_1021(Math.sin(angle)))
                    .method_1019(side.method_1021((i % 3 - 1) * 0.55D))
                    .method_1029();
            // Spark start and end both move outward as hit grows, and the end also sinks by 0.30 *
            // hit squared, so streaks droop more late in the clash.
            class_243 start = centre.method_1019(motion.method_1021(0.14D + 0.65D * hit));
            class_243 end = centre.method_1019(motion.method_1021(0.38D + 1.40D * hit))
                    .method_1031(0.0D, -0.30D * hit * hit, 0.0D);
            class_243 width = motion.method_1036(side).method_1029();
            // tipAlpha 0 makes each spark fade to nothing at its outer end.
            quad(consumer, poseStack, start, end, width, 0.014F, 0.10F, 255, 210, 138, alpha, 0);
        }
    }

    /**
     * Snapshot of the latest hit; flash, local and clash select the shake strength in setImpact
     * and are exposed to callers of impact().
     */
    public record Impact(class_243 point, long created, boolean flash, boolean local, boolean clash) {
        /**
         * Fraction of a 340 ms life; values at or above 1 mean expired, and impact() uses that
         * cutoff.
         */
        public float age(long now) {
            return (now - this.created) / 340_000_000.0F;
        }
    }

    /**
     * Start time of the current particle budget window.
     */
    private static long lastSparkBatch;
    /**
     * Sparks spawned in the current window; contactSparks and flashCutParticles cap it at 96, or
     * 16 in reduced mode.
     */
    private static int sparksInBatch;
    /**
     * Debris and wisps spawned in the current window; groundDebris and dashRecoil cap it at 80, or
     * 16 in reduced mode.
     */
    private static int debrisInBatch;

    /**
     * Starts a new 50 ms window and zeroes both counters once the previous window has elapsed;
     * callers run it before reading the counters, so each window budget applies only to particles
     * spawned inside it.
     */
    private static void beginParticleBatch() {
        long now = System.nanoTime();
        if (now - lastSparkBatch >= 50_000_000L) {
            lastSparkBatch = now;
            debrisInBatch = 0;
            sparksInBatch = 0;
        }
    }

    /**
     * Throws ground debris backward at the dash start and forward at the destination, then, for
     * non-augmented dashes near the player, lays wisps along the path.
     */
    public static void dashRecoil(class_310 client, class_243 from, class_243 to, boolean augmented) {
        class_243 direction = to.method_1020(from).method_1029();
        // A zero-length move normalizes to a zero vector, so nothing is spawned.
        if (direction.method_1027() < 0.5D)
            return;
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        beginParticleBatch();
        // Debris counts by mode: reduced 4 and 5, augmented 10 and 14, otherwise 18 and 24, at
        // start and destination respectively.
        groundDebris(client, from, direction.method_22882(), reduced ? 4 : augmented ? 10 : 18,
                reduced);
        groundDebris(client, to, direction, reduced
                ? 5
                : augmented
                        ? 14
                        : 24,
                reduced);
        // Wisps need a world and a player, skip augmented dashes, and skip destinations more than
        // 34 blocks from the player.
        if (augmented || client.field_1687 == null || client.field_1724 == null
                || client.field_1724.method_5707(to) > 34.0D * 34.0D)
            return;
        // Limited by what the debris budget has left after the two groundDebris calls. Example: 70
        // of 80 already used gives min(14, 10) = 10 wisps; a negative remainder means the loop
        // never runs.
        int wisps = Math.min(reduced
                ? 3
                : 14, (reduced
                        ? 16
                        : 80) - debrisInBatch);
        class_243 side = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
        for (int i = 0; i < wisps; i++) {
            // Even and odd wisps go to opposite sides of the path.
            class_243 fan = side.method_1021(i % 2 == 0
                    ? 1.0D
                    : -1.0D);
            // Origins sit at evenly spaced fractions (i + 0.5) / wisps along the path, so none
            // lies exactly on an endpoint; the offset grows in three steps with i % 3.
            class_243 origin = from.method_35590(to, (i + 0.5D) / wisps)
                    .method_1019(fan.method_1021(0.48D + 0.19D * (i % 3)))
                    .method_1031(0.0D, 0.24D, 0.0D);
            // Each wisp drifts outward, slightly back against the dash direction, and slightly
            // upward.
            class_243 velocity = fan.method_1021(0.11D).method_1020(direction.method_1021(0.16D))
                    .method_1031(0.0D, 0.035D, 0.0D);
            client.field_1687.method_8406(
                    class_2398.field_11204,
                    origin.field_1352,
                    origin.field_1351,
                    origin.field_1350,
                    velocity.field_1352,
                    velocity.field_1351,
                    velocity.field_1350);
        }
        // Math.max keeps the counter from falling when wisps came out negative.
        debrisInBatch += Math.max(0, wisps);
    }

    /**
     * Throws debris backward from the slide midpoint and leaves a non-flash dash rift along the
     * slide. The rift is drawn 0.90 lower than the given points, and renderRifts lifts rifts 1.05,
     * so it ends up 0.15 above them.
     */
    public static void slideDust(class_310 client, class_243 from, class_243 to) {
        beginParticleBatch();
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        groundDebris(client, from.method_35590(to, 0.5D), to.method_1020(from).method_1029().method_22882(), reduced
                ? 3
                : 10, reduced);
        dashPath(from.method_1031(0.0D, -0.90D, 0.0D), to.method_1031(0.0D, -0.90D, 0.0D), false);
    }

    /**
     * Spawns block-chip and secondary particles from the block just under source, fanned along
     * direction. Nothing happens without a world and a player, or farther than 34 blocks from the
     * player.
     */
    private static void groundDebris(class_310 client, class_243 source, class_243 direction, int count,
            boolean reduced) {
        if (client.field_1687 == null || client.field_1724 == null
                || client.field_1724.method_5707(source) > 34.0D * 34.0D)
            return;
        // Samples 0.18 below source so a point resting on a surface reads the block it stands on.
        class_2338 pos = class_2338.method_49637(source.field_1352, source.field_1351 - 0.18D, source.field_1350);
        // Shifting block x and z right by 4 gives chunk coordinates; an unloaded chunk skips
        // everything before the block state is read.
        if (!client.field_1687.method_2935().method_12123(pos.method_10263() >> 4, pos.method_10260() >> 4))
            return;
        class_2680 state = client.field_1687.method_8320(pos);
        // Only solid, dry ground throws debris.
        if (state.method_26215()
                || !state.method_26227().method_15769()
                || state.method_26220(client.field_1687, pos).method_1110())
            return;
        // Clamped to the remaining debris budget of the current window; an exhausted budget
        // returns before anything is reserved.
        count = Math.min(count, (reduced
                ? 16
                : 80) - debrisInBatch);
        if (count <= 0)
            return;
        debrisInBatch += count;
        class_243 sideways = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D));
        // The chip particle is built from the sampled block state, so debris takes on the ground
        // it came from.
        class_2388 chip = new class_2388(class_2398.field_11217, state);
        for (int i = 0; i < count; i++) {
            double angle = i * 2.399963D;
            // Forward weight is 0.46 plus or minus 0.42 and never drops below 0.04, so every
            // particle is thrown at least slightly along direction, with sideways spread from the
            // sine.
            class_243 fan = sideways.method_1021(Math.sin(angle))
                    .method_1019(direction.method_1021(0.46D + 0.42D * Math.cos(angle)));
            class_243 origin = source.method_1019(fan.method_1021(0.12D + 0.19D * (i % 3)))
                    .method_1031(0.0D, 0.07D, 0.0D);
            // Speeds step in five tiers with i % 5 and lift in four tiers with i % 4, so particles
            // do not all move alike.
            class_243 velocity = fan.method_1021(0.15D + 0.06D * (i % 5))
                    .method_1031(0.0D, 0.13D + 0.053D * (i % 4), 0.0D);
            client.field_1687.method_8406(
                    i % 4 == 0 ? class_2398.field_11203 : chip,
                    origin.field_1352,
                    origin.field_1351,
                    origin.field_1350,
                    velocity.field_1352,
                    velocity.field_1351,
                    velocity.field_1350);
        }
    }

    /**
     * Sparks at a contact point within 32 blocks of the player. In reduced mode count is forced to
     * 4 whatever was asked, and both modes are then capped by the window budget. Example: asking
     * 30 with 90 of 96 used gives 6.
     */
    public static void contactSparks(class_310 client, class_243 point, class_243 direction, int count,
            boolean sustained) {
        if (client.field_1687 == null || client.field_1724 == null
                || client.field_1724.method_5707(point) > 32.0D * 32.0D)
            return;
        beginParticleBatch();
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        count = Math.min(reduced
                ? 4
                : count, (reduced
                        ? 16
                        : 96) - sparksInBatch);
        if (count <= 0)
            return;
        sparksInBatch += count;
        // Horizontal perpendicular to direction; a vertical direction gives a zero cross product,
        // so the x axis is used instead.
        class_243 side = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
        if (side.method_1027() < 0.5D)
            side = new class_243(1.0D, 0.0D, 0.0D);
        for (int i = 0; i < count; i++) {
            double angle = i * 2.399963D;
            // The vertical part ranges from -0.26 to 0.82, so most sparks go upward but some dip
            // below the contact.
            class_243 ray = side.method_1021(Math.cos(angle))
                    .method_1019(direction.method_1021(0.42D * Math.sin(angle)))
                    .method_1031(0.0D, 0.28D + 0.54D * Math.sin(angle), 0.0D);
            // Six speed tiers cycle with i % 6, from 0.13 up to 0.51.
            class_243 velocity = ray.method_1021(0.13D + 0.076D * (i % 6));
            class_243 origin = point.method_1019(ray.method_1021(0.09D));
            // With sustained, two thirds of sparks take the first type; otherwise, in full mode
            // every seventh takes the second, and the rest take the third.
            class_2400 particle = sustained && i % 3 != 0
                    ? class_2398.field_11205
                    : !reduced && i % 7 == 0
                            ? class_2398.field_11207
                            : class_2398.field_29644;
            client.field_1687.method_8406(particle, origin.field_1352, origin.field_1351, origin.field_1350,
                    velocity.field_1352,
                    velocity.field_1351,
                    velocity.field_1350);
        }
    }

    /**
     * A spray of particles in a crossed pattern across a flash cut. It uses the same distance,
     * world and budget checks as contactSparks, but asks for 22 in full mode.
     */
    public static void flashCutParticles(class_310 client, class_243 point, class_243 direction) {
        if (client.field_1687 == null || client.field_1724 == null
                || client.field_1724.method_5707(point) > 34.0D * 34.0D)
            return;
        beginParticleBatch();
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        int count = Math.min(reduced
                ? 4
                : 22, (reduced
                        ? 16
                        : 96) - sparksInBatch);
        // Same horizontal perpendicular fallback as the other spark helpers.
        class_243 across = direction.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
        if (across.method_1027() < 0.5D)
            across = new class_243(1.0D, 0.0D, 0.0D);
        for (int i = 0; i < count; i++) {
            // Spreads particles evenly from -1 to 1 across the cut. Example: count 4 gives steps
            // -0.75, -0.25, 0.25, 0.75.
            double step = ((i + 0.5D) / count) * 2.0D - 1.0D;
            int sign = i % 2 == 0
                    ? -1
                    : 1;
            // Alternating the sign of the vertical part puts even and odd indices on two
            // diagonals, forming an X 2.9 blocks wide.
            class_243 offset = across.method_1021(step * 1.45D).method_1031(0.0D, sign * step, 0.0D);
            class_243 origin = point.method_1019(offset);
            // Particles fly outward along their offset, with a small push along the cut direction.
            class_243 velocity = offset.method_1021(0.21D).method_1019(direction.method_1021(0.07D));
            class_2400 particle = i % 4 == 0
                    ? class_2398.field_11207
                    : class_2398.field_23190;
            client.field_1687.method_8406(particle,
                    origin.field_1352,
                    origin.field_1351,
                    origin.field_1350,
                    velocity.field_1352,
                    velocity.field_1351,
                    velocity.field_1350);
        }
        // Math.max keeps a negative count, from an exhausted budget, from lowering the counter.
        sparksInBatch += Math.max(0, count);
    }

    /**
     * crossing is passed as local, so only a crossing clash shakes the camera, at strength 2.50.
     */
    public static void clashImpact(class_243 point, boolean crossing) {
        setImpact(point, false, crossing, true);
    }

    /**
     * nanoTime of the active shake; 0 means no shake has been started since the last clear.
     */
    private static long shakeAt;
    private static float shakeStrength;

    /**
     * Within 90 ms of the last shake, a request no stronger than it is ignored, so a flurry of
     * equal hits does not keep restarting the decay; a stronger one restarts it.
     */
    public static void shake(float strength) {
        long now = System.nanoTime();
        if (shakeAt != 0L && now - shakeAt < 90_000_000L && strength <= shakeStrength)
            return;
        shakeAt = now;
        shakeStrength = strength;
    }

    /**
     * Adds two small rotations to the camera pose when shake is enabled and reduced effects are
     * off. Time is measured in units of 155 ms, so the shake lasts 155 ms.
     */
    public static void applyShake(class_4587 poseStack) {
        EvveniaConfig config = EvveniaConfig.get();
        if (shakeAt == 0L || !config.combatCameraShake || config.reducedCombatVfx)
            return;
        float time = (System.nanoTime() - shakeAt) / 155_000_000.0F;
        // Example: time 0.5 gives envelope 0.25, so a flash hit at 2.85 tilts up to about 0.71
        // degrees.
        float strength = shakeEnvelope(time) * shakeStrength;
        if (strength == 0.0F)
            return;
        // The two rotations use different axes, frequencies and amplitudes (the second is 0.38
        // times the first), so the motion does not look like a single rocking.
        poseStack.method_22907(
                class_7833.field_40718.rotationDegrees((float) Math.sin(time * 24.0F + 0.65D) * strength));
        poseStack.method_22907(
                class_7833.field_40714.rotationDegrees((float) Math.cos(time * 19.0F) * strength * 0.38F));
    }

    /**
     * Quadratic fade from 1 at time 0 to 0 at time 1; outside that range it returns 0.
     */
    static float shakeEnvelope(float time) {
        if (time < 0.0F || time >= 1.0F)
            return 0.0F;
        float fade = 1.0F - time;
        return fade * fade;
    }

    /**
     * Tracer state built for a deflected bullet, plus its optional tracked path.
     */
    private record Returned(BulletTimeManager.BulletState tracer, TrackedBulletPath path) {
    }

    /**
     * Insertion-ordered, so the first key is the oldest return to evict; re-putting an existing
     * key keeps its original position.
     */
    private static final LinkedHashMap<class_1297, Returned> RETURNS = new LinkedHashMap<>();
    /**
     * Weak keys let entries disappear once a bullet is no longer referenced elsewhere; the stored
     * path may be null, which convertedBulletPosition replaces on first use.
     */
    private static final Map<CyberKineticBulletEntity, TrackedBulletPath> CONVERTED_PATHS = new WeakHashMap<>();

    /**
     * Identity-keyed map from entity to the state selected for it this tick; tick clears and
     * refills it.
     */
    private static final Map<class_1297, BulletTimeManager.BulletState> REPLACED_TRACERS = new IdentityHashMap<>();

    /**
     * nanoTime of the last flash cue, shown by flashCueProgress; 0 means none.
     */
    private static long flashCue;
    /**
     * nanoTime of the last counted local flash hit, read by localFlashFrameAge; 0 means none.
     */
    private static long localFlashImpactAt;
    /**
     * nanoTime at which the local flash threat indicator ends.
     */
    private static long flashThreatUntil;
    private static final long FLASH_MARK_NANOS = 500_000_000L;
    /**
     * Horizontal ring drawn at center until expires.
     */
    private record FlashMark(class_243 center, long expires) {
    }
    /**
     * Bounded to 24 by flashMark; render removes expired marks.
     */
    private static final ArrayDeque<FlashMark> FLASH_MARKS = new ArrayDeque<>();

    /**
     * Slashes are removed 480 ms after creation, and renderSlashes divides by the same span to get
     * age.
     */
    private static final long SLASH_LIFETIME = 480_000_000L;

    /**
     * Records a ring marker that lasts 500 ms; a non-finite center is skipped so no NaN reaches
     * the renderer. A local mark also extends the threat indicator to the same expiry.
     */
    public static void flashMark(class_243 center, boolean local) {
        if (!Double.isFinite(center.method_1027()))
            return;
        long expires = System.nanoTime() + FLASH_MARK_NANOS;
        if (FLASH_MARKS.size() >= 24)
            FLASH_MARKS.removeFirst();
        FLASH_MARKS.addLast(new FlashMark(center, expires));
        if (local)
            flashThreatUntil = expires;
    }

    /**
     * Goes linearly from 1 toward 0 over the final 500 ms before flashThreatUntil, and is clamped
     * at 0 after that.
     */
    public static float flashThreatProgress() {
        return Math.max(0.0F, (flashThreatUntil - System.nanoTime()) / (float) FLASH_MARK_NANOS);
    }

    /**
     * Registers a bullet whose direction was reversed, so it gets a returned-style trail. A fresh
     * tracer state is made from the current velocity and marked deflected.
     */
    public static void returned(class_1297 bullet, class_243 reversal) {

        BulletTimeManager.BulletState tracer = new BulletTimeManager.BulletState(
                bullet.method_18798(), 1.0D, false);
        tracer.entity = bullet;
        tracer.deflected = true;
        // A null or non-finite reversal point falls back to the bullet's own position, so the
        // tracked path always starts somewhere finite.
        if (reversal == null || !Double.isFinite(reversal.method_1027()))
            reversal = bullet.method_73189();
        // Only bullet classes that BulletTimeManager lists as tracked gun paths get a path,
        // running from the reversal point toward the resolved tracked position.
        TrackedBulletPath path = BulletTimeManager.usesTrackedGunPath(bullet.getClass().getName())
                ? trackedPath(bullet, reversal, resolveTrackedPosition(bullet))
                : null;
        // Cyber-kinetic bullets also keep the path, which may be null, for
        // convertedBulletPosition.
        if (bullet instanceof CyberKineticBulletEntity bolt)
            CONVERTED_PATHS.put(bolt, path);
        // At capacity the oldest entry is evicted, unless this bullet is already present and is
        // just being replaced.
        if (RETURNS.size() >= MAX_TRACERS && !RETURNS.containsKey(bullet))
            RETURNS.remove(RETURNS.keySet().iterator().next());
        RETURNS.put(bullet, new Returned(tracer, path));
    }

    public static boolean hasReturnTrail(class_1297 entity) {
        return RETURNS.containsKey(entity);
    }

    /**
     * True only for an entity selected in the latest tick whose synthetic tracer is still on, that
     * is not removed, and that has drawable velocity; render relies on this before dividing by
     * speed.
     */
    public static boolean hasReplacementTracer(class_1297 entity) {
        BulletTimeManager.BulletState state = REPLACED_TRACERS.get(entity);
        return state != null && state.syntheticTracerEnabled
                && !entity.method_31481()
                && hasDrawableVelocity(state);
    }

    /**
     * Requires a finite speed of at least 1.0E-4. A negative tracerSpeed skips the second check,
     * while a non-negative one must also reach 1.0E-4.
     */
    private static boolean hasDrawableVelocity(BulletTimeManager.BulletState state) {
        double speed = state.entity.method_18798().method_1033();
        return Double.isFinite(speed) && speed >= 1.0E-4D && (state.tracerSpeed < 0.0D || state.tracerSpeed >= 1.0E-4D);
    }

    /**
     * Velocity scaled by BulletTimeManager's effective movement ratio for this entity's client
     * slowdown factor.
     */
    private static class_243 sbwStepVelocity(class_1297 entity) {
        double slowdown = Services.PLATFORM.getClientSlowdownFactor(entity);
        double ratio = BulletTimeManager.effectiveMovementRatio(entity, slowdown);
        return entity.method_18798().method_1021(ratio);
    }

    /**
     * Creates the state's tracked path on first call, starting at the current tracked position,
     * and then asks the path for a position. tick discards the result, while render uses it.
     */
    private static class_243 updateTrackedPosition(
            BulletTimeManager.BulletState state,
            class_243 authoritative,
            long now) {
        class_1297 entity = state.entity;
        class_243 tracked = resolveTrackedPosition(entity);
        if (state.trackedPath == null)
            state.trackedPath = trackedPath(entity, tracked, tracked);
        return state.trackedPath.position(tracked, authoritative, now);
    }

    /**
     * Picks between the tracked and authoritative positions. Null or non-finite tracked falls back
     * to authoritative. A tracked point at the origin, when authoritative lies more than 2 blocks
     * away, is taken as unset: tracked (0,0,0) with authoritative (10,64,3) returns the latter.
     * Otherwise tracked wins, even when authoritative is null.
     */
    static class_243 resolveTrackedPosition(class_243 tracked, class_243 authoritative) {
        if (tracked == null || !Double.isFinite(tracked.method_1027()))
            return authoritative;
        if (tracked.method_1027() < 1.0E-8D && authoritative != null && authoritative.method_1027() > 4.0D)
            return authoritative;
        return tracked;
    }

    /**
     * Uses the entity's tracked position with zero deltas as the tracked candidate and its current
     * position as authoritative.
     */
    private static class_243 resolveTrackedPosition(class_1297 entity) {
        return resolveTrackedPosition(
                entity.method_43389().method_43489(0L, 0L, 0L),
                entity.method_73189());
    }

    /**
     * Path lifetime is the entity type's method_18388 value clamped to 1..20, in steps of 50 ms.
     * Example: 3 gives 150 ms, and 0 or a negative value gives 50 ms.
     */
    private static TrackedBulletPath trackedPath(class_1297 entity, class_243 start, class_243 authoritative) {
        long life = Math.max(1, Math.min(
                20,
                entity.method_5864().method_18388()))
                * 50_000_000L;
        return new TrackedBulletPath(start, authoritative, life);
    }

    /**
     * Creates a path for a cyber-kinetic bullet on first call, or when its stored path is null,
     * since computeIfAbsent treats a null value as absent. Velocity is passed as the second
     * argument to position.
     */
    static class_243 convertedBulletPosition(CyberKineticBulletEntity bullet, long now) {
        class_243 authoritative = resolveTrackedPosition(bullet);
        return CONVERTED_PATHS
                .computeIfAbsent(bullet, b -> trackedPath(b, authoritative, authoritative))
                .position(authoritative, bullet.method_18798(), now);
    }

    /**
     * Starts the 420 ms flash cue; a local flash hit in strike clears it.
     */
    public static void cueFlash() {
        flashCue = System.nanoTime();
    }

    /**
     * Swing start time per entity UUID; entries are pruned only when a new swing starts.
     */
    private static final Map<UUID, Long> FLASH_SWINGS = new HashMap<>();
    private static final long FLASH_SWING_NANOS = 340_000_000L;

    /**
     * Prunes expired swings, then records this one only while fewer than 64 remain; at 64 the call
     * is ignored, even for an entity already in the map.
     */
    public static void startFlashSwing(class_1297 player) {
        long now = System.nanoTime();

        FLASH_SWINGS.entrySet().removeIf(entry -> now - entry.getValue() >= FLASH_SWING_NANOS);
        if (FLASH_SWINGS.size() < 64)
            FLASH_SWINGS.put(player.method_5667(), now);
    }

    /**
     * Ease-out swing progress over 340 ms for an entity with an active swing; otherwise returns
     * the caller's normal value. Example: age 0.5 gives 1 - 0.25 = 0.75.
     */
    public static float flashSwing(class_1297 entity, float normal) {
        Long started = FLASH_SWINGS.get(entity.method_5667());
        if (started == null)
            return normal;
        float age = (System.nanoTime() - started) / (float) FLASH_SWING_NANOS;
        if (age >= 1.0F)
            return normal;
        return 1.0F - (1.0F - age) * (1.0F - age);
    }

    /**
     * Falls linearly from 1 to 0 over 420 ms after cueFlash, and is 0 when no cue is set.
     */
    public static float flashCueProgress() {
        return flashCue == 0L
                ? 0.0F
                : Math.max(0.0F, 1.0F - (System.nanoTime() - flashCue) / 420_000_000.0F);
    }

    private static final long DASH_PATH_LIFETIME = 670_000_000L;
    private static final long FLASH_PATH_LIFETIME = 540_000_000L;
    private static final ArrayDeque<Slash> SLASHES = new ArrayDeque<>();

    /**
     * A dash or flash path from start to end; a non-null wallNormal instead marks a wall-kick ring
     * at start.
     */
    private record Rift(class_243 start, class_243 end, long created, boolean flash, class_243 wallNormal) {
        /**
         * Wall kicks last 300 ms, flash paths 540 ms and plain dashes 670 ms; render and
         * renderRifts both rely on this.
         */
        long lifetime() {
            return this.wallNormal != null ? 300_000_000L : this.flash ? FLASH_PATH_LIFETIME : DASH_PATH_LIFETIME;
        }
    }

    /**
     * Bounded to 18 by addRift, dropping the oldest first.
     */
    private static final ArrayDeque<Rift> RIFTS = new ArrayDeque<>();

    /**
     * Paths shorter than 0.1 block are ignored, which also keeps renderDashWake from getting a
     * zero direction.
     */
    public static void dashPath(class_243 start, class_243 end, boolean flash) {
        if (start.method_1025(end) < 0.01D)
            return;
        addRift(new Rift(start, end, System.nanoTime(), flash, null));
    }

    /**
     * Start and end are the same point; renderRifts draws it as a ring pushed out along outward
     * rather than a path.
     */
    public static void wallKick(class_243 wallPoint, class_243 outward) {
        addRift(new Rift(wallPoint, wallPoint, System.nanoTime(), false, outward));
    }

    private static void addRift(Rift rift) {
        if (RIFTS.size() >= 18)
            RIFTS.removeFirst();
        RIFTS.addLast(rift);
    }

    /**
     * Returns the latest impact only while it is younger than 340 ms; otherwise null.
     */
    public static Impact impact() {
        return impact != null && impact.age(System.nanoTime()) < 1.0F ? impact : null;
    }

    /**
     * Positive infinity when no local flash hit is recorded; otherwise elapsed time in units of
     * 340 ms, with no upper bound.
     */
    public static float localFlashFrameAge() {
        return localFlashImpactAt == 0L
                ? Float.POSITIVE_INFINITY
                : (System.nanoTime() - localFlashImpactAt) / 340_000_000.0F;
    }

    /**
     * A melee swing: world point, normalized travel direction, creation time, and whether it was a
     * flash swing and whether it hit.
     */
    private record Slash(class_243 point, class_243 direction, long created, boolean flash, boolean hit) {
    }

    /**
     * Records a slash for renderSlashes; travel shorter than 0.1 block is ignored, so
     * normalization never sees a near-zero vector. At 24 slashes the oldest is dropped.
     */
    public static void strike(class_243 point, class_243 travel, boolean flash, boolean hit, boolean local) {
        if (travel.method_1027() < 0.01D)
            return;
        if (SLASHES.size() >= 24)
            SLASHES.removeFirst();
        long now = System.nanoTime();
        SLASHES.addLast(new Slash(point, travel.method_1029(), now, flash, hit));
        // A local flash hit cancels the pending cue and stamps localFlashImpactAt, but only if 240
        // ms have passed since the last stamp, so rapid hits keep the first frame age running.
        if (local && flash && hit) {
            flashCue = 0L;
            if (localFlashImpactAt == 0L || now - localFlashImpactAt >= 240_000_000L)
                localFlashImpactAt = now;
        }
        if (hit)
            setImpact(point, flash, local, false);
    }

    /**
     * A local impact always shakes, at 2.50 for a clash, 2.85 for a flash and 1.60 otherwise. The
     * stored impact is replaced when none exists, when it is over 65 ms old, or when a local
     * impact follows a non-local one. Example: a local hit 20 ms after a remote one replaces it,
     * but a remote hit 20 ms after a local one does not.
     */
    private static void setImpact(class_243 point, boolean flash, boolean local, boolean clash) {
        long now = System.nanoTime();
        if (local)
            shake(clash ? 2.50F : flash ? 2.85F : 1.60F);
        if (impact == null || now - impact.created() > 65_000_000L || (local && !impact.local()))
            impact = new Impact(point, now, flash, local, clash);
    }

    /**
     * Gate for render. SELECTED reflects the last tick, and RETURNS alone does not count, since
     * returned bullets are drawn only once tick has selected them.
     */
    public static boolean hasTracers() {
        return !SELECTED.isEmpty() || !SLASHES.isEmpty() || !RIFTS.isEmpty() || !CLASHES.isEmpty()
                || !FLASH_MARKS.isEmpty();
    }

    /**
     * Rebuilds the per-tick bullet selection. The lists are cleared before the world check, so
     * with no world nothing stays selected or marked as replaced.
     */
    public static void tick(class_310 client) {
        SELECTED.clear();
        NEAREST.clear();
        REPLACED_TRACERS.clear();
        if (client.field_1687 == null)
            return;

        class_243 camera = client.field_1773.method_19418().method_71156();
        for (BulletTimeManager.BulletState state : BulletTimeManager.clientStates()) {
            if (!state.syntheticTracerEnabled)
                continue;
            class_1297 entity = state.entity;
            // Cyber-kinetic bullets are excluded here and can only enter through RETURNS below;
            // removed entities and entities from another world are skipped.
            if (entity == null || entity instanceof CyberKineticBulletEntity
                    || entity.method_31481() || entity.method_73183() != client.field_1687)
                continue;
            // Distance uses the resolved tracked position for tracked-gun and Superb Warfare
            // projectiles, so selection follows where the tracer will be drawn.
            class_243 tracedPosition = BulletTimeManager.usesTrackedGunPath(entity.getClass().getName())
                    || BulletTimeManager.isSuperbWarfareProjectile(entity)
                            ? resolveTrackedPosition(entity)
                            : entity.method_73189();
            state.tracerDistanceSquared = tracedPosition.method_1025(camera);
            offerNearest(NEAREST, state);
        }

        // Drops returned bullets that were removed or belong to another world before they are
        // offered.
        RETURNS.entrySet().removeIf(entry -> entry.getKey().method_31481()
                || entry.getKey().method_73183() != client.field_1687);

        for (Returned returned : RETURNS.values()) {
            BulletTimeManager.BulletState state = returned.tracer();
            // Returned bullets are offered only when they are cyber-kinetic bullets or when
            // BulletTimeManager reports no synthetic tracer for them.
            if (!(state.entity instanceof CyberKineticBulletEntity)
                    && BulletTimeManager.rendersSyntheticTracer(state.entity))
                continue;
            class_243 tracedPosition = BulletTimeManager.usesTrackedGunPath(state.entity.getClass().getName())
                    || BulletTimeManager.isSuperbWarfareProjectile(state.entity)
                            ? resolveTrackedPosition(state.entity)
                            : state.entity.method_73189();
            state.tracerDistanceSquared = tracedPosition.method_1025(camera);
            offerNearest(NEAREST, state);
        }
        // Heap iteration order is arbitrary, which is why the list is sorted after the loop below.
        SELECTED.addAll(NEAREST);

        long now = System.nanoTime();
        // Prepares each selected state that will draw. Superb Warfare paths are advanced with the
        // slowed step velocity. Tracked-gun bullets whose position drifts between 0.6 and 16
        // blocks from the tracked one are moved onto it; 2 blocks is corrected, but 20 is left
        // alone.
        for (BulletTimeManager.BulletState state : SELECTED) {
            if (!state.syntheticTracerEnabled || !hasDrawableVelocity(state))
                continue;
            if (BulletTimeManager.isSuperbWarfareProjectile(state.entity)) {
                updateTrackedPosition(
                        state,
                        sbwStepVelocity(state.entity),
                        now);
            } else if (BulletTimeManager.usesTrackedGunPath(state.entity.getClass().getName())) {
                class_243 tracked = resolveTrackedPosition(state.entity);
                double drift = tracked.method_1025(state.entity.method_73189());
                if (drift > 0.6D * 0.6D && drift < 16.0D * 16.0D)
                    state.entity.method_5814(tracked.field_1352, tracked.field_1351, tracked.field_1350);
            }
            // Only states that pass the checks above become replacement tracers, which is what
            // hasReplacementTracer and render test.
            REPLACED_TRACERS.put(state.entity, state);
        }
        // Nearest first, so the diagnostic sample is the closest bullet and render's 32-wake cap
        // favours near bullets.
        SELECTED.sort(Comparator.comparingDouble(state -> state.tracerDistanceSquared));

        // A few throttled samples of the nearest selected tracer.
        if (diagnosticSamples > 0 && !SELECTED.isEmpty() && now >= nextDiagnosticAt) {
            BulletTimeManager.BulletState sample = SELECTED.get(0);
            class_1297 bullet = sample.entity;
            EvveniaMod.LOGGER.info(
                    "[BulletVfx] selected={} type={} id={} position={} tracked={} velocity={} model={} lastRenderMs={} shader={}",
                    SELECTED.size(),
                    bullet.getClass().getName(),
                    bullet.method_5628(),
                    bullet.method_73189(),
                    bullet.method_43389().method_43489(0L, 0L, 0L),
                    bullet.method_18798(),
                    sample.cyberModelEnabled,
                    lastRenderAt == 0L ? -1L : (now - lastRenderAt) / 1_000_000L,
                    IrisCompatHelper.isIrisShaderPackActive());
            // Each sample spends one of the remaining diagnostics and pushes the next one 500 ms
            // ahead.
            diagnosticSamples--;
            nextDiagnosticAt = now + 500_000_000L;
        }
    }

    /**
     * Resets every queue, timer, counter and selection, and restores the diagnostic allowance to
     * 8.
     */
    public static void clear() {
        diagnosticSamples = 8;
        lastRenderAt = 0L;
        nextDiagnosticAt = 0L;
        CLASHES.clear();
        FLASH_MARKS.clear();
        flashThreatUntil = 0L;
        SLASHES.clear();
        RETURNS.clear();
        CONVERTED_PATHS.clear();
        FLASH_SWINGS.clear();
        flashCue = 0L;
        localFlashImpactAt = 0L;
        RIFTS.clear();
        impact = null;
        shakeAt = 0L;
        shakeStrength = 0.0F;
        lastSparkBatch = 0L;
        debrisInBatch = 0;
        sparksInBatch = 0;
        SELECTED.clear();
        NEAREST.clear();
        REPLACED_TRACERS.clear();
    }

    /**
     * Keeps the MAX_TRACERS closest states within range. Once full, a candidate replaces the head
     * only if strictly closer. Example: with the farthest at 50 squared, one at 30 squared evicts
     * it, while an equal distance is rejected.
     */
    static void offerNearest(
            PriorityQueue<BulletTimeManager.BulletState> nearest,
            BulletTimeManager.BulletState state) {
        if (state.tracerDistanceSquared > MAX_DISTANCE_SQUARED)
            return;
        if (nearest.size() < MAX_TRACERS) {
            nearest.add(state);
        } else if (state.tracerDistanceSquared < nearest.peek().tracerDistanceSquared) {
            nearest.poll();
            nearest.add(state);
        }
    }

    /**
     * Draws queued effects, then selected bullets, each relative to the camera position. Nothing
     * is drawn without tracers or during a shadow pass.
     */
    public static void render(class_4587 poseStack,
            class_4597 bufferSource,
            class_4184 camera,
            float partialTick) {

        if (!hasTracers() || IrisCompatHelper.isRenderingShadowPass())
            return;

        lastRenderAt = System.nanoTime();

        class_310 client = class_310.method_1551();
        class_243 cameraPos = camera.method_71156();
        // True only with a player present and the camera in first-person perspective; launch
        // offsets apply only then.
        boolean firstPerson = client.field_1724 != null && client.field_1690.method_31044().method_31034();

        long now = System.nanoTime();
        // Expired records are removed here, at draw time, so queues shrink only while rendering
        // happens.
        FLASH_MARKS.removeIf(mark -> mark.expires() <= now);
        CLASHES.removeIf(clash -> now - clash.created() >= 400_000_000L);
        SLASHES.removeIf(slash -> now - slash.created() >= SLASH_LIFETIME);
        RIFTS.removeIf(rift -> now - rift.created() >= rift.lifetime());

        if (!FLASH_MARKS.isEmpty() || !CLASHES.isEmpty() || !SLASHES.isEmpty() || !RIFTS.isEmpty()) {
            // All effects share one additive buffer, and the render type depends on whether an
            // Iris shader pack is active.
            class_1921 renderType = IrisCompatHelper.isIrisShaderPackActive()
                    ? class_12249.method_76023()
                    : class_12249.method_76003();
            class_4588 additive = bufferSource.method_73477(renderType);
            if (!FLASH_MARKS.isEmpty())
                renderFlashMarks(poseStack, additive, cameraPos, now);
            boolean reduced = EvveniaConfig.get().reducedCombatVfx;
            for (Clash clash : CLASHES) {
                class_243 centre = clash.contact().method_1020(cameraPos);
                // Clashes beyond 48 blocks from the camera are skipped; age is the fraction of
                // their 400 ms life.
                if (centre.method_1027() <= 48.0D * 48.0D)
                    renderClash(poseStack, additive, centre, clash.axis(),
                            (now - clash.created()) / 400_000_000.0F, reduced);
            }
            if (!RIFTS.isEmpty())
                renderRifts(poseStack, additive, cameraPos, now);
            if (!SLASHES.isEmpty())
                renderSlashes(poseStack, additive, cameraPos, now);
        }
        // Counts air wakes drawn this frame so at most 32 are added.
        int airWakes = 0;
        for (BulletTimeManager.BulletState state : SELECTED) {
            if (!state.syntheticTracerEnabled)
                continue;
            class_1297 entity = state.entity;
            if (entity == null || entity.method_31481() || entity.method_73183() != client.field_1687)
                continue;
            // Also guarantees a finite speed of at least 1.0E-4, so the division below is safe.
            if (!hasReplacementTracer(entity))
                continue;

            class_243 rawVelocity = entity.method_18798();
            double speed = rawVelocity.method_1033();
            class_243 direction = rawVelocity.method_1021(1.0D / speed);

            Returned returned = RETURNS.get(entity);
            // Either the tracer was marked deflected or the entity has a return entry; such
            // bullets get the reversed trail look and no launch or muzzle offset.
            boolean returnedTrail = state.deflected || returned != null;
            // Interpolated position for this partial tick; the branches below replace it for
            // bullets whose position comes from a path.
            class_243 position = entity.method_30950(partialTick);
            if (entity instanceof CyberKineticBulletEntity cyberBullet)
                position = convertedBulletPosition(cyberBullet, now);
            else if (BulletTimeManager.usesTrackedGunPath(entity.getClass().getName())) {
                class_243 authoritative = resolveTrackedPosition(entity);
                if (returned != null && returned.path() != null)
                    position = returned.path().position(authoritative, rawVelocity, now);
                else {
                    // On the first draw of a tracked-gun bullet the path is created, and if it is
                    // the local player's own non-explosive shot, a launch lead is captured once.
                    // The shot counts as local when it starts within 1 block of the player's eye
                    // and its shooter is the player.
                    if (state.trackedPath == null) {
                        state.trackedPath = trackedPath(entity, authoritative, authoritative);
                        if (!returnedTrail && !state.isExplosive && client.field_1724 != null) {
                            boolean localGunPath = authoritative.method_1025(client.field_1724.method_33571()) <= 1.0D * 1.0D
                                    && (entity instanceof JegBulletAccess jegBullet
                                            ? jegBullet.evvenia$shooterId() == client.field_1724.method_5628()
                                            : entity instanceof class_1676 localProjectile
                                                    && localProjectile.method_24921() == client.field_1724);
                            if (localGunPath)
                                state.tracerLaunchLead = captureLaunchLead(
                                        entity, client.field_1724, authoritative, direction);
                        }
                    }
                    // Path position for this frame; in first person, the launch lead is then added
                    // and shrinks to nothing as the bullet moves away from the path start.
                    position = state.trackedPath.position(authoritative, rawVelocity, now);
                    if (firstPerson && !returnedTrail)
                        position = position.method_1019(launchOffset(
                                state.trackedPath.start(), position, state.tracerLaunchLead));
                }
            } else if (BulletTimeManager.isSuperbWarfareProjectile(entity)) {
                // The path exists after this call, so the direction can be read from it on the
                // next line.
                position = updateTrackedPosition(
                        state,
                        sbwStepVelocity(entity),
                        now);
                direction = state.trackedPath.direction(direction);
                if (!returnedTrail) {
                    // Non-returned Superb Warfare bullets use the muzzle offset and its matching
                    // direction only when the offset is larger than 1.0E-5 blocks.
                    class_243 muzzleOffset = SbwMuzzleOffset.forEntity(entity, partialTick, position);
                    if (muzzleOffset.method_1027() > 1.0E-10D) {
                        direction = SbwMuzzleOffset.directionForEntity(entity, direction, position);
                        position = position.method_1019(muzzleOffset);
                    }
                }
            } else if (!returnedTrail && BulletTimeManager.isGunBullet(entity)) {
                // For other gun bullets the offset is always added, but the direction changes only
                // when the offset is non-negligible.
                class_243 muzzleOffset = SbwMuzzleOffset.forEntity(entity, partialTick, position);
                if (muzzleOffset.method_1027() > 1.0E-10D)
                    direction = SbwMuzzleOffset.directionForEntity(entity, direction, position);
                position = position.method_1019(muzzleOffset);
            }
            // Camera-relative tip, the coordinate space every quad here uses.
            class_243 tip = position.method_1020(cameraPos);
            // Per-entity phase in 0..1 that drives the trail pulse and the air wake.
            double flow = animationPhase(now, entity.method_5628());

            // A confirmed parry adds two short bright bars on either side of the tip, across both
            // the travel direction and the line of sight, fading with the glow strength.
            float parry = ParryFeedback.confirmedBulletGlow(entity, now);
            if (parry > 0.0F) {
                class_243 width = direction.method_1036(tip).method_1029();
                if (width.method_1027() < 0.5D)
                    width = new class_243(1.0D, 0.0D, 0.0D);
                class_243 depth = direction.method_1021(0.13D);
                class_4588 addFlash = bufferSource.method_73477(class_12249.method_76003());
                for (int sign : new int[] { -1, 1 }) {
                    class_243 line = tip.method_1019(width.method_1021(0.15D * sign));
                    quad(addFlash, poseStack, line.method_1020(depth), line.method_1019(depth), width, 0.018F,
                            255, 235, 174, (int) (245.0F * parry), 0);
                }
            }

            CyberKineticBulletModel cyberModel = CyberKineticBulletRenderer.getSharedModel();

            // Model path: the model is drawn at the tip turned to the travel direction and scaled
            // by the cached visual scale, then trail and optional wake are added, and the plain
            // trail below is skipped.
            if (state.cyberModelEnabled && cyberModel != null) {

                poseStack.method_22903();
                poseStack.method_22904(tip.field_1352, tip.field_1351, tip.field_1350);

                float yaw = BulletOrientation.yaw(direction, 0.0F);
                float pitch = BulletOrientation.pitch(direction, 0.0F);
                poseStack.method_22907(class_7833.field_40716.rotationDegrees(yaw - 90.0F));
                poseStack.method_22907(class_7833.field_40718.rotationDegrees(pitch));
                // A negative visualScale means not yet computed; it is filled once and reused on
                // later frames.
                if (state.visualScale < 0.0F)
                    state.visualScale = BulletVisualScale.forEntity(entity);
                float modelScale = BulletVisualScale.MODEL_SCALE * state.visualScale;
                poseStack.method_22905(modelScale, modelScale, modelScale);

                class_4588 modelConsumer = bufferSource
                        .method_73477(class_12249.method_75994(CyberKineticBulletRenderer.TEXTURE));
                cyberModel.renderBullet(poseStack, modelConsumer, 0xF000F0, class_4608.field_21444,
                        0xFFFFFFFF);
                poseStack.method_22909();

                class_4588 trailConsumer = bufferSource
                        .method_73477(class_12249.method_76003());
                renderFlowTrail(poseStack, trailConsumer, tip, direction,
                        cameraPos.method_1020(position), flow, state.visualScale * 1.15F,
                        returnedTrail);
                // Air wakes only within 32 blocks; the counter advances only when the distance
                // test passes, so far bullets do not use up the 32-wake cap.
                if (state.tracerDistanceSquared < 32.0D * 32.0D && airWakes++ < 32) {
                    renderAirWake(poseStack, trailConsumer, tip, direction,
                            cameraPos.method_1020(position), flow, 1.0F);
                }
                continue;
            }

            class_4588 trailConsumer = bufferSource
                    .method_73477(class_12249.method_76003());
            // Bullets without the model get only the trail, at a fixed 1.15 scale.
            renderFlowTrail(poseStack, trailConsumer, tip, direction,
                    cameraPos.method_1020(position), flow, 1.15F, returnedTrail);
        }
    }

    /**
     * Measures clear space ahead of a just-fired bullet over 1.725 blocks: the nearest block hit,
     * and the nearest living entity other than the shooter that passes the state checks, within a
     * box grown by 0.2. A miss on both leaves distance infinite, giving the full 0.65 lead.
     */
    private static class_243 captureLaunchLead(class_1297 bullet, class_1297 shooter, class_243 position,
            class_243 direction) {
        class_243 ray = direction.method_1021(1.725D);
        class_243 end = position.method_1019(ray);
        class_3965 cover = bullet.method_73183().method_17742(new class_3959(position, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, bullet));
        double distance = cover.method_17783() == class_239.class_240.field_1333
                ? Double.POSITIVE_INFINITY
                : position.method_1022(cover.method_17784());
        class_3966 entityHit = class_1675.method_18075(bullet, position, end,
                new class_238(position, end).method_1014(0.2D),
                candidate -> candidate instanceof class_1309
                        && candidate != shooter
                        && candidate.method_5805()
                        && candidate.method_5863()
                        && !candidate.method_7325(),
                ray.method_1027());
        if (entityHit != null)
            distance = Math.min(distance, position.method_1022(entityHit.method_17784()));
        return launchLead(direction, distance);
    }

    /**
     * Zero lead for NaN clearance or clearance up to 0.1 block; otherwise (clearance - 0.1) / 2.5,
     * capped at 0.65. Example: 1.0 block gives 0.36, and 2 blocks or infinity gives 0.65.
     */
    static class_243 launchLead(class_243 direction, double clearance) {
        if (Double.isNaN(clearance) || clearance <= 0.1D)
            return class_243.field_1353;
        return direction.method_1021(Math.min(LAUNCH_LEAD, (clearance - 0.1D) / LAUNCH_BLEND));
    }

    /**
     * Fades the lead as the bullet moves along it. progress is distance travelled along the lead
     * divided by 2.5 times the lead length. Example: a 0.65 lead after 0.8 blocks gives progress
     * 0.49 and a 0.33 offset; at 1.625 blocks the offset is gone. Movement backwards clamps to the
     * full lead.
     */
    static class_243 launchOffset(class_243 start, class_243 position, class_243 lead) {
        double length = lead.method_1027();
        if (length < 1.0E-10D)
            return class_243.field_1353;
        double progress = position.method_1020(start).method_1026(lead) / (length * LAUNCH_BLEND);
        if (progress >= 1.0D)
            return class_243.field_1353;
        return lead.method_1021(1.0D - Math.max(0.0D, progress));
    }

    /**
     * 1.6 cycles per second, offset per entity by id mod 97 so bullets do not pulse together;
     * floorMod keeps negative ids in range, and the result is in 0..1.
     */
    static double animationPhase(long nanos, int entityId) {
        double phase = nanos * 1.0E-9D * 1.6D + Math.floorMod(entityId, 97) / 97.0D;
        return phase - Math.floor(phase);
    }

    /**
     * Pulse factor between 0.40 and 0.90, with two waves along the trail moving with phase.
     */
    static double trailPulse(double along, double phase) {
        return 0.65D + 0.25D * Math.cos(2.0D * Math.PI * (along * 2.0D - phase));
    }

    /**
     * Perpendicular to travel that faces the camera; when travel points at the camera, it falls
     * back to the horizontal perpendicular, then to the x axis.
     */
    private static class_243 trailSide(class_243 travel, class_243 toCamera) {
        class_243 side = travel.method_1036(toCamera).method_1029();
        if (side.method_1027() < 0.5D)
            side = travel.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
        if (side.method_1027() < 0.5D)
            side = new class_243(1.0D, 0.0D, 0.0D);
        return side;
    }

    /**
     * Six segments running back from 0.035 * scale behind the tip, each a coloured glow with a
     * brighter core drawn over it. Reversed trails are cyan, longer (1.10 against 0.34, plus or
     * minus 0.035, before scale), keep full core width and pulse only slightly.
     */
    static void renderFlowTrail(class_4587 poseStack, class_4588 consumer,
            class_243 tip, class_243 travel, class_243 toCamera, double phase,
            float scale, boolean reversed) {
        class_243 side = trailSide(travel, toCamera);
        double length = (reversed
                ? 1.10D
                : 0.34D) + 0.035D * Math.sin(2.0D * Math.PI * phase);
        length *= scale;
        // A reversed trail within 2 blocks of the camera is shortened to 72% of the camera
        // distance, but never below 0.28. Example: 1.5 blocks caps it at 1.08.
        if (reversed && toCamera.method_1027() < 4.0D)
            length = Math.min(length, Math.max(0.28D, toCamera.method_1033() * 0.72D));
        int red = reversed
                ? 35
                : 255;
        int green = reversed
                ? 224
                : 235;
        int blue = reversed
                ? 255
                : 180;
        for (int i = 0; i < 6; i++) {
            double startFraction = i / 6.0D;
            double endFraction = (i + 1) / 6.0D;
            class_243 behindEnd = tip.method_1020(travel.method_1021(0.035D * scale + length * endFraction));
            class_243 behindStart = tip.method_1020(travel.method_1021(0.035D * scale + length * startFraction));
            // Alpha falls linearly from head to tail and is modulated by the pulse; in the quads,
            // rearAlpha is the farther end and tipAlpha the nearer one.
            int startAlpha = (int) ((reversed
                    ? 255
                    : 210) * (1.0D - startFraction)
                    * (reversed
                            ? (0.88D + 0.12D * trailPulse(startFraction, phase))
                            : trailPulse(startFraction, phase)));
            int endAlpha = (int) ((reversed
                    ? 255
                    : 210) * (1.0D - endFraction)
                    * (reversed
                            ? (0.88D + 0.12D * trailPulse(endFraction, phase))
                            : trailPulse(endFraction, phase)));
            // Normal trails narrow by up to 70% toward the tail and taper each segment to 0.35,
            // while reversed ones use a constant width and no taper.
            float coreWidth = (float) (scale * (reversed
                    ? 0.026D
                    : 0.018D * (1.0D - startFraction * 0.70D)));
            float coreTaper = reversed
                    ? 1.0F
                    : 0.35F;
            quad(consumer, poseStack, behindEnd, behindStart, side, coreWidth, coreTaper,
                    red, green, blue, endAlpha / (reversed
                            ? 2
                            : 3), startAlpha / (reversed
                                    ? 2
                                    : 3));
            quad(consumer, poseStack, behindEnd, behindStart, side, coreWidth * (reversed
                    ? 0.38F
                    : 0.27F), coreTaper,
                    255, 252, 240, endAlpha, startAlpha);
        }
    }

    /**
     * One expanding ring behind the tip per phase cycle. Distance and radius grow with phase, and
     * alpha follows sin(pi * phase), so it is invisible at 0 and 1 and peaks at 38 * scale
     * halfway.
     */
    static void renderAirWake(class_4587 poseStack, class_4588 consumer,
            class_243 tip, class_243 travel, class_243 toCamera, double phase, float scale) {
        class_243 side = trailSide(travel, toCamera);
        class_243 up = travel.method_1036(side).method_1029();
        class_243 center = tip.method_1020(travel.method_1021((0.08D + phase * 0.30D) * scale));
        double radius = (0.035D + phase * 0.110D) * scale;
        // scale also multiplies alpha, so scales above about 6.7 would exceed 255 at the peak.
        int alpha = (int) (38.0D * Math.sin(Math.PI * phase) * scale);
        for (int i = 0; i < 12; i++) {
            double current = 2.0D * Math.PI * i / 12.0D;
            double next = 2.0D * Math.PI * (i + 1) / 12.0D;
            class_243 start = center.method_1019(side.method_1021(Math.cos(current) * radius))
                    .method_1019(up.method_1021(Math.sin(current) * radius));
            class_243 end = center.method_1019(side.method_1021(Math.cos(next) * radius))
                    .method_1019(up.method_1021(Math.sin(next) * radius));
            quad(consumer, poseStack, start, end, start.method_1020(center).method_1029(),
                    0.0040F * scale, 170, 240, 255, alpha / 3, alpha);
        }
    }

    /**
     * Horizontal violet rings 0.52 below each mark within 48 blocks. age here is the remaining
     * fraction, so the radius shrinks from 1.27 to 0.62 while alpha rises from 135 to 245.
     */
    private static void renderFlashMarks(class_4587 poseStack, class_4588 consumer,
            class_243 cameraPos, long now) {
        for (FlashMark mark : FLASH_MARKS) {
            class_243 center = mark.center().method_1020(cameraPos).method_1031(0.0D, -0.52D, 0.0D);
            if (center.method_1027() > 48.0D * 48.0D)
                continue;
            double age = (mark.expires() - now) / (double) FLASH_MARK_NANOS;
            double radius = 0.62D + 0.65D * age;
            int alpha = (int) (135.0D + 110.0D * (1.0D - age));
            // Twelve segments of pi/6 each, starting and ending at angle zero, close the ring.
            class_243 last = center.method_1031(radius, 0.0D, 0.0D);
            for (int i = 1; i <= 12; i++) {
                double angle = Math.PI * i / 6.0D;
                class_243 next = center.method_1031(Math.cos(angle) * radius, 0.0D, Math.sin(angle) * radius);
                quad(consumer, poseStack, last, next, last.method_1020(center).method_1029(),
                        0.038F, 208, 117, 255, alpha, alpha);
                last = next;
            }
        }
    }

    /**
     * Draws each rift by age fraction of its own lifetime: wall kicks as a ring, plain dashes as a
     * wake, flash paths as a jagged violet line with an early ring at the far end.
     */
    private static void renderRifts(class_4587 poseStack, class_4588 consumer,
            class_243 cameraPos, long now) {
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        for (Rift rift : RIFTS) {
            double age = (now - rift.created()) / (double) rift.lifetime();

            if (rift.wallNormal() != null) {
                class_243 center = rift.start().method_1020(cameraPos);
                if (center.method_1027() > 48.0D * 48.0D)
                    continue;
                class_243 up = new class_243(0.0D, 1.0D, 0.0D);
                class_243 right = rift.wallNormal().method_1036(up);
                // The wall ring moves outward from 0.05 to 0.90 off the wall while its radius
                // grows from 0.14 to 1.08 and it fades.
                class_243 face = center.method_1019(rift.wallNormal().method_1021(0.05D + 0.85D * age));
                pulseRing(
                        poseStack,
                        consumer,
                        face,
                        right,
                        up,
                        0.14D + 0.94D * Math.sqrt(age),
                        157,
                        232,
                        255,
                        (int) (195.0D * (1.0D - age)));
                continue;
            }

            // Cubic falloff keeps the path bright for most of its life. Example: age 0.5 gives 215
            // * 0.875 = 188.
            int alpha = (int) (215.0D * (1.0D - Math.pow(age, 3.0D)));
            // Paths are lifted 1.05 above their stored points and culled only when both ends are
            // beyond 64 blocks.
            class_243 start = rift.start().method_1031(0.0D, 1.05D, 0.0D).method_1020(cameraPos);
            class_243 end = rift.end().method_1031(0.0D, 1.05D, 0.0D).method_1020(cameraPos);
            if (Math.min(start.method_1027(), end.method_1027()) > 64.0D * 64.0D)
                continue;

            if (!rift.flash()) {
                renderDashWake(poseStack, consumer, start, end, age, reduced);
                continue;
            }
            // The flash ring at the far end runs during the first 43% of life, then stops.
            if (age < 0.43D) {
                class_243 forward = end.method_1020(start).method_1029();
                class_243 normal = forward.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
                dashRing(
                        poseStack,
                        consumer,
                        end.method_1031(0.0D, -0.88D, 0.0D),
                        normal,
                        forward,
                        age / 0.43D,
                        true);
            }

            // Perpendicular to both the path and the camera-to-start line; when those are parallel
            // it falls back to vertical.
            class_243 side = end.method_1020(start).method_1036(start).method_1029();
            if (side.method_1027() < 0.5D)
                side = new class_243(0.0D, 1.0D, 0.0D);
            class_243 last = start;
            for (int i = 1; i <= 10; i++) {
                double along = i / 10.0D;
                // The offsets come from sin(i * 2.6) and are scaled by sin(pi * along), so the
                // ends stay on the path while the middle zig-zags up to 0.14.
                class_243 point = start.method_35590(end, along).method_1019(side.method_1021(
                        Math.sin(i * 2.6D) * Math.sin(Math.PI * along) * 0.14D));
                quad(consumer, poseStack, last, point, side, 0.16F, 104, 31, 244, alpha / 3,
                        alpha / 3);
                quad(consumer, poseStack, last, point, side, 0.034F, 232, 211, 255, alpha, alpha);
                // Fractures branch off two thirds of the points in full mode, reaching farther
                // with age.
                if (!reduced && i % 3 != 0) {
                    class_243 fracture = point.method_1019(side.method_1021(
                            (i % 2 == 0 ? 1 : -1) * (0.15D + age * 0.38D)));
                    quad(consumer, poseStack, last, fracture, side, 0.018F, 231, 65, 247, alpha / 2,
                            0);
                }
                last = point;
            }
        }
    }

    /**
     * Flowing streams alongside a dash, drawn over a window of the path that opens ahead and
     * closes behind. Outside age 0..1, or with start and end equal, nothing is drawn.
     */
    private static void renderDashWake(
            class_4587 poseStack,
            class_4588 consumer,
            class_243 start,
            class_243 end,
            double age,
            boolean reduced) {
        if (age < 0.0D || age >= 1.0D)
            return;
        class_243 forward = end.method_1020(start).method_1029();
        if (forward.method_1027() < 0.5D)
            return;
        class_243 side = forward.method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
        if (side.method_1027() < 0.5D)
            side = new class_243(1.0D, 0.0D, 0.0D);
        class_243 lift = side.method_1036(forward).method_1029();
        // The front moves from 0.30 to the end by age 0.22, and the rear stays at the start until
        // age 0.21 then follows. Example: age 0.5 gives front 1.0 and rear 0.37.
        double front = Math.min(1.0D, 0.30D + age * 3.2D);
        double rear = Math.max(0.0D, age * 1.26D - 0.26D);
        int segments = reduced
                ? 6
                : 12;
        // Streams 0 and 1 are the lower pair on either side and 2 and 3 the upper pair, so reduced
        // mode keeps only the lower ones.
        int streams = reduced
                ? 2
                : 4;
        for (int stream = 0; stream < streams; stream++) {
            int direction = stream % 2 == 0
                    ? -1
                    : 1;
            boolean upper = stream >= 2;
            class_243 previous = null;
            int previousAlpha = 0;
            for (int i = 0; i <= segments; i++) {
                double progress = (double) i / segments;
                // contour is 0 at both window ends, so each stream fades in and out along its
                // length; pinch adds a travelling wobble shifted per stream.
                double contour = Math.sin(Math.PI * progress);
                double pinch = Math.sin(progress * Math.PI * 2.0D - age * 4.0D + stream * 0.8D);
                class_243 point = start.method_35590(end, rear + (front - rear) * progress)
                        .method_1019(side.method_1021(
                                direction * (0.36D + contour * (0.45D + age * 0.28D) + pinch * 0.10D)))
                        .method_1019(lift.method_1021((upper
                                ? 0.12D
                                : -0.54D) + pinch * 0.17D + age * 0.23D));
                int alpha = (int) ((upper
                        ? 88
                        : 126) * contour * (1.0D - age) * (1.0D - age));
                if (previous != null) {
                    // Points are camera-relative, so the negated point is the direction to the
                    // camera used to face each wake band.
                    class_243 width = trailSide(point.method_1020(previous), point.method_22882());
                    softWake(
                            poseStack,
                            consumer,
                            previous,
                            point,
                            width.method_1021((upper
                                    ? 0.23D
                                    : 0.29D) + age * 0.16D),
                            previousAlpha,
                            alpha);
                }
                previous = point;
                previousAlpha = alpha;
            }
        }
        // Launch ring 0.93 below the start for the first 42% of life; an arrival ring at the end
        // eases back and expands after age 0.26.
        class_243 origin = start.method_1031(0.0D, -0.93D, 0.0D);
        if (age < 0.42D)
            dashRing(poseStack, consumer, origin, side, forward, age / 0.42D, false);
        if (age > 0.26D) {
            double settled = (age - 0.26D) / 0.74D;
            class_243 arrival = end.method_1019(forward.method_1021(-0.16D * settled));
            dashRing(poseStack, consumer, arrival, side, lift, settled, false);
        }
    }

    /**
     * Two quads per segment, fading from the bright centre line out to transparent edges on each
     * side of width.
     */
    private static void softWake(
            class_4587 poseStack,
            class_4588 consumer,
            class_243 start,
            class_243 end,
            class_243 width,
            int startAlpha,
            int endAlpha) {
        class_4587.class_4665 pose = poseStack.method_23760();
        for (int side = -1; side <= 1; side += 2) {
            class_243 outerStart = start.method_1019(width.method_1021(side));
            class_243 outerEnd = end.method_1019(width.method_1021(side));
            vertex(consumer, pose, outerStart.field_1352, outerStart.field_1351, outerStart.field_1350,
                    163, 213, 255, 0);
            vertex(consumer, pose, start.field_1352, start.field_1351, start.field_1350,
                    224, 246, 255, startAlpha);
            vertex(consumer, pose, end.field_1352, end.field_1351, end.field_1350,
                    224, 246, 255, endAlpha);
            vertex(consumer, pose, outerEnd.field_1352, outerEnd.field_1351, outerEnd.field_1350,
                    163, 213, 255, 0);
        }
    }

    /**
     * Sixteen arcs of pi/8 each, with every fourth skipped, leaving 12 dashes in four groups
     * around the ring.
     */
    private static void pulseRing(class_4587 poseStack, class_4588 consumer,
            class_243 center, class_243 right, class_243 up, double radius,
            int red, int green, int blue, int alpha) {
        for (int i = 0; i < 16; i++) {
            if (i % 4 == 3)
                continue;

            double current = Math.PI * i / 8.0D;
            double next = current + Math.PI / 8.0D;
            class_243 direction = right.method_1021(Math.cos(current)).method_1019(up.method_1021(Math.sin(current)));
            class_243 start = center.method_1019(direction.method_1021(radius));
            class_243 end = center.method_1019(right.method_1021(Math.cos(next) * radius))
                    .method_1019(up.method_1021(Math.sin(next) * radius));

            quad(consumer, poseStack, start, end, direction, 0.030F, 0.65F, red, green, blue, alpha,
                    alpha);
        }
    }

    /**
     * Radius eases out from 0.28 to 1.30 as age goes from 0 to 1, the dashes rotate by up to 0.35
     * radians, and alpha fades linearly; awakened selects the violet colour over cyan.
     */
    private static void dashRing(class_4587 poseStack, class_4588 consumer,
            class_243 center, class_243 normal, class_243 up, double age, boolean awakened) {
        double radius = 0.28D + 1.02D * (1.0D - Math.pow(1.0D - age, 3.0D));
        int alpha = (int) (230.0D * (1.0D - age));
        for (int i = 0; i < 16; i++) {
            if (i % 4 == 3)
                continue;

            double current = Math.PI * i / 8.0D + age * 0.35D;
            double next = current + Math.PI / 8.0D;
            class_243 inner = normal.method_1021(Math.cos(current)).method_1019(up.method_1021(Math.sin(current)));
            class_243 outer = normal.method_1021(Math.cos(next)).method_1019(up.method_1021(Math.sin(next)));
            quad(consumer, poseStack, center.method_1019(inner.method_1021(radius)),
                    center.method_1019(outer.method_1021(radius)), inner, 0.040F, 1.0F,
                    awakened
                            ? 203
                            : 83,
                    awakened
                            ? 120
                            : 221,
                    255, alpha, alpha);
        }
    }

    /**
     * Draws each slash within 64 blocks by age fraction of 480 ms. Hits add a burst, plus a halo
     * in full mode; flash slashes add two opposed blades, a shockwave and shards, while normal
     * slashes use one cyan blade.
     */
    private static void renderSlashes(class_4587 poseStack, class_4588 consumer,
            class_243 cameraPos, long now) {
        for (Slash slash : SLASHES) {
            double age = (now - slash.created()) / (double) SLASH_LIFETIME;
            class_243 centre = slash.point().method_1020(cameraPos);
            if (centre.method_1027() > 64.0D * 64.0D)
                continue;
            class_243 side = slash.direction().method_1036(new class_243(0.0D, 1.0D, 0.0D)).method_1029();
            if (side.method_1027() < 0.5D)
                side = new class_243(1.0D, 0.0D, 0.0D);
            // Flash slashes fade more slowly. Example: at age 0.5 alpha is 250 * 0.435 = 108 for
            // flash against 250 * 0.25 = 62 otherwise.
            double decay = slash.flash()
                    ? Math.pow(1.0D - age, 1.20D)
                    : Math.pow(1.0D - age, 2.0D);
            int alpha = (int) (250.0D * decay);
            double bloom = 1.0D - Math.pow(1.0D - age, 3.0D);
            if (slash.hit())
                contactBurst(poseStack, consumer, centre, side, slash.direction(),
                        slash.flash()
                                ? 1.30F
                                : 0.94F,
                        age, slash.flash()
                                ? 123
                                : 220, 255);
            if (slash.hit() && !EvveniaConfig.get().reducedCombatVfx)
                contactHalo(poseStack, consumer, centre, side, slash.direction(),
                        slash.flash()
                                ? 1.30F
                                : 0.94F,
                        age, slash.flash()
                                ? 96
                                : 224, 255);
            if (slash.flash()) {
                // The shockwave ring runs only on hits and only for the first 55% of the slash
                // life.
                if (slash.hit() && age < 0.55D) {
                    double shockwave = age / 0.55D;
                    pulseRing(
                            poseStack,
                            consumer,
                            centre,
                            side,
                            new class_243(0.0D, 1.0D, 0.0D),
                            0.22D + 1.66D * Math.sqrt(shockwave),
                            216,
                            139,
                            255,
                            (int) (190.0D * (1.0D - shockwave)));
                }
                // unveiling reaches 1 at age 1/6, so the blades grow to full length in the first
                // 80 ms.
                double unveiling = 1.0D - Math.pow(Math.max(0.0D, 1.0D - age * 6.0D), 3.0D);
                class_243 violetCentre = centre.method_1019(slash.direction().method_1021(bloom * 0.22D));
                // Violet blade above and forward, magenta blade below and backward, so the two
                // cross over the centre.
                blade(poseStack, consumer, violetCentre, side.method_1021(0.66D).method_1031(0.0D, 0.75D, 0.0D),
                        slash.direction(), 0.86D,
                        1.55D + unveiling * 1.12D, 0.64D * (1.0D - age), alpha,
                        158, 69, 255);
                blade(poseStack, consumer, centre.method_1020(slash.direction().method_1021(bloom * 0.22D)),
                        side.method_1021(0.66D).method_1031(0.0D, -0.75D, 0.0D), slash.direction().method_22882(),
                        0.93D,
                        1.22D + unveiling * 1.44D, 0.51D * (1.0D - age), alpha,
                        255,
                        102,
                        237);
                if (!EvveniaConfig.get().reducedCombatVfx) {
                    shards(poseStack, consumer, centre, side, slash.direction(), bloom, alpha);
                    // The extra fractured blade starts at age 0.14 and shrinks and fades over the
                    // rest of the life.
                    if (age >= 0.14D) {
                        double fracture = (age - 0.14D) / 0.86D;
                        blade(
                                poseStack,
                                consumer,
                                centre.method_1031(0.0D, -0.16D, 0.0D),
                                side.method_1031(0.0D, 0.17D, 0.0D),
                                slash.direction(),
                                0.38D,
                                1.60D + fracture * 0.78D,
                                0.28D * (1.0D - fracture),
                                (int) (195.0D * (1.0D - fracture) * (1.0D - fracture)),
                                121,
                                154,
                                255);
                    }
                }
            } else {
                // A normal slash leads forward by up to 0.58 as bloom grows.
                class_243 leading = centre.method_1019(slash.direction().method_1021(bloom * 0.58D));
                class_243 half = side.method_1021(0.94D).method_1031(0.0D, 0.34D, 0.0D);
                blade(poseStack, consumer, leading, half, slash.direction(), 1.22D,
                        1.20D + bloom * 0.88D, 0.78D * (1.0D - age), alpha, 12, 165,
                        236);
            }
        }
    }

    /**
     * Two ghostly rings in the normal and side planes; alpha reaches 0 at age about 0.29, after
     * which nothing is drawn.
     */
    private static void contactHalo(class_4587 poseStack, class_4588 consumer,
            class_243 centre, class_243 normal, class_243 side, float scale, double age,
            int green, int blue) {
        float alpha = (float) Math.max(0.0D, 1.0D - age * 3.4D);
        if (alpha == 0.0F)
            return;
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);
        for (class_243 plane : new class_243[] { normal, side }) {
            double radius = scale * (0.34D + 1.90D * Math.sqrt(age));
            for (int i = 0; i < 12; i++) {
                double current = Math.PI * i / 6.0D;
                double next = current + Math.PI / 6.0D;
                class_243 edge = plane.method_1021(Math.cos(current)).method_1019(up.method_1021(Math.sin(current)));
                class_243 start = centre.method_1019(edge.method_1021(radius));
                class_243 end = centre.method_1019(plane.method_1021(Math.cos(next) * radius))
                        .method_1019(up.method_1021(Math.sin(next) * radius));
                quad(consumer, poseStack, start, end, edge, 0.110F, 1.0F, 255, green, blue,
                        (int) (68.0F * alpha), (int) (68.0F * alpha));
            }
        }
    }

    /**
     * Active only for the first 40% of age: an 8-segment ring in each plane growing from 0.21 to
     * 1.06 times scale, and a cross-shaped core that shrinks from 0.36 to 0.14 times scale.
     */
    private static void contactBurst(class_4587 poseStack, class_4588 consumer,
            class_243 centre, class_243 normal, class_243 side, float scale, double age,
            int green, int blue) {
        double flash = age / 0.40D;
        if (flash < 0.0D || flash >= 1.0D)
            return;
        int alpha = (int) (255.0D * (1.0D - flash) * (1.0D - flash));
        class_243 up = new class_243(0.0D, 1.0D, 0.0D);
        for (class_243 plane : new class_243[] { normal, side }) {
            double radius = scale * (0.21D + 0.85D * Math.sqrt(flash));
            for (int i = 0; i < 8; i++) {
                double current = Math.PI * i / 4.0D;
                double next = Math.PI * (i + 1) / 4.0D;
                class_243 direction = plane.method_1021(Math.cos(current))
                        .method_1019(up.method_1021(Math.sin(current)));
                class_243 start = centre.method_1019(direction.method_1021(radius));
                class_243 end = centre.method_1019(plane.method_1021(Math.cos(next) * radius))
                        .method_1019(up.method_1021(Math.sin(next) * radius));
                quad(consumer, poseStack, start, end, direction, 0.041F, 0.80F, 255, green, blue,
                        alpha, alpha);
            }
            double core = scale * (0.36D - 0.22D * flash);
            quad(consumer, poseStack, centre.method_1020(plane.method_1021(core)),
                    centre.method_1019(plane.method_1021(core)),
                    up, (float) core * 0.60F, 0.10F, 255, 248, 232, alpha, alpha);
            quad(consumer, poseStack, centre.method_1020(up.method_1021(core)),
                    centre.method_1019(up.method_1021(core)),
                    plane, (float) core * 0.60F, 0.10F, 255, 248, 232, alpha, alpha);
        }
    }

    /**
     * Curved crescent over 21 samples from -1 to 1 along direction, arched along normal by height
     * and tilted 0.18 at the tips. Each step after the first emits a coloured band from the lit
     * edge to a transparent rear, then a whitish strip over the 14% nearest the lit edge.
     */
    private static void blade(class_4587 poseStack, class_4588 consumer,
            class_243 centre, class_243 direction, class_243 normal, double height,
            double length, double width, int alpha, int red, int green, int blue) {
        class_4587.class_4665 pose = poseStack.method_23760();
        class_243 leading = null;
        class_243 trailing = null;
        for (int i = 0; i <= 20; i++) {
            double distance = i / 10.0D - 1.0D;
            // taper is 0 at both ends and 1 at the centre, so the blade comes to points; the 0.72
            // exponent keeps it fuller toward the tips than a plain parabola.
            double taper = Math.pow(Math.max(0.0D, 1.0D - distance * distance), 0.72D);
            class_243 tip = centre.method_1019(direction.method_1021(distance * length))
                    .method_1019(normal.method_1021(height * (1.0D - distance * distance) + distance * 0.18D));
            // The rear edge sits back along normal by width and drops by up to 0.24, giving the
            // blade thickness that vanishes at the tips.
            class_243 rear = tip.method_1020(normal.method_1021(width * taper))
                    .method_1031(0.0D, -0.24D * taper, 0.0D);
            if (leading != null) {
                vertex(consumer, pose, trailing.field_1352, trailing.field_1351, trailing.field_1350,
                        red, green, blue, 0);
                vertex(consumer, pose, leading.field_1352, leading.field_1351, leading.field_1350,
                        red, green, blue, alpha);
                vertex(consumer, pose, tip.field_1352, tip.field_1351, tip.field_1350, red, green, blue, alpha);
                vertex(consumer, pose, rear.field_1352, rear.field_1351, rear.field_1350, red, green, blue, 0);

                class_243 hotTip = tip.method_35590(rear, 0.14D);
                class_243 hotRear = leading.method_35590(trailing, 0.14D);
                vertex(consumer, pose, hotRear.field_1352, hotRear.field_1351, hotRear.field_1350,
                        red, green, blue, alpha / 2);
                vertex(consumer, pose, leading.field_1352, leading.field_1351, leading.field_1350,
                        237, 255, 255, alpha);
                vertex(consumer, pose, tip.field_1352, tip.field_1351, tip.field_1350, 237, 255, 255, alpha);
                vertex(consumer, pose, hotTip.field_1352, hotTip.field_1351, hotTip.field_1350,
                        red, green, blue, alpha / 2);
            }
            leading = tip;
            trailing = rear;
        }
    }

    /**
     * Twelve fragments spread by a fixed angular step around centre and pushed outward by energy;
     * i % 4 sets their reach and length, and i % 3 their offset along normal.
     */
    private static void shards(class_4587 poseStack, class_4588 consumer,
            class_243 centre, class_243 direction, class_243 normal, double energy, int alpha) {
        for (int i = 0; i < 12; i++) {
            double angle = i * 2.399963D;
            class_243 edge = direction.method_1021(Math.cos(angle)).method_1031(0.0D, Math.sin(angle), 0.0D);
            class_243 start = centre.method_1019(edge.method_1021(0.35D + energy * (0.60D + i % 4 * 0.27D)));
            class_243 end = start.method_1019(edge.method_1021(0.15D + i % 4 * 0.16D))
                    .method_1019(normal.method_1021(0.10D * (i % 3)));
            class_243 side = edge.method_1036(normal).method_1029();
            quad(consumer, poseStack, start, end, side, 0.025F, 220, 174, 255, alpha, 0);
        }
    }

    /**
     * Default end taper of 0.35.
     */
    static void quad(class_4588 consumer, class_4587 poseStack, class_243 start,
            class_243 end, class_243 side, float width, int red, int green, int blue,
            int rearAlpha, int tipAlpha) {
        quad(consumer, poseStack, start, end, side, width, 0.35F,
                red, green, blue, rearAlpha, tipAlpha);
    }

    /**
     * Four vertices: the start edge has full width on both sides of the centre line, and the end
     * edge is scaled by endScale, so 1.0 draws a band and smaller values a wedge. Colour is
     * shared, while alpha differs between the two edges.
     */
    static void quad(class_4588 consumer, class_4587 poseStack, class_243 start,
            class_243 end, class_243 side, float width, float endScale, int red,
            int green, int blue, int rearAlpha, int tipAlpha) {
        float x = (float) (side.field_1352 * width);
        float y = (float) (side.field_1351 * width);
        float z = (float) (side.field_1350 * width);
        class_4587.class_4665 pose = poseStack.method_23760();
        vertex(consumer, pose, start.field_1352 - x, start.field_1351 - y, start.field_1350 - z, red, green, blue,
                rearAlpha);
        vertex(consumer, pose, start.field_1352 + x, start.field_1351 + y, start.field_1350 + z, red, green, blue,
                rearAlpha);
        vertex(consumer, pose, end.field_1352 + x * endScale, end.field_1351 + y * endScale,
                end.field_1350 + z * endScale,
                red, green, blue, tipAlpha);
        vertex(consumer, pose, end.field_1352 - x * endScale, end.field_1351 - y * endScale,
                end.field_1350 - z * endScale,
                red, green, blue, tipAlpha);
    }

    /**
     * Writes one vertex, transformed by the current pose, with only a position and a colour.
     */
    private static void vertex(class_4588 consumer, class_4587.class_4665 pose,
            double x, double y, double z, int red, int green, int blue, int alpha) {
        consumer.method_56824(pose, (float) x, (float) y, (float) z).method_1336(red, green, blue, alpha);
    }

}
