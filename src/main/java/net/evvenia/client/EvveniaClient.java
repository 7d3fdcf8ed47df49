/*
 * Holds the client-side state of the time-dilation ability and reacts to server payloads. Sync
 * handlers write static fields: the active flag, timers, strain, dash charges and the visible
 * dilation zones. clientTick then advances that state each tick, covering FOV easing, the counter
 * and cooldown countdowns, the deferred perspective restore, and per-player activation bubbles,
 * after-images and particles. Renderers read the state back through the static getters and
 * slowdown queries. reset wipes everything, and init calls it; the deflection, gun-motion and
 * dash-feedback handlers look entities up by numeric id and confirm the UUID before acting.
 */
package net.evvenia.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.client.hallucination.PhantomShadowRenderer;
import net.evvenia.client.input.DashInput;
import net.evvenia.client.input.GuardInput;
import net.evvenia.client.render.ActivationBubbleRenderer;
import net.evvenia.client.render.ActivationShockwave;
import net.evvenia.client.render.AfterImageRenderer;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.client.render.DilatedClock;
import net.evvenia.client.render.DomainExpansionRenderer;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.client.render.SbwMuzzleOffset;
import net.evvenia.client.shader.EvveniaShaderManager;
import net.evvenia.client.ui.CutsceneOverlay;
import net.evvenia.config.EvveniaConfig;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.MeleeAnimationCompat;
import net.evvenia.engine.bullet.ParryFlight;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;
import net.evvenia.engine.dash.DashManager;
import net.evvenia.engine.dash.SlidePose;
import net.evvenia.item.BaseEvveniaItem;
import net.evvenia.network.DashFeedbackPayload;
import net.evvenia.network.SyncCyberpsychosisPayload;
import net.evvenia.network.SyncDilationZonesPayload;
import net.evvenia.network.SyncGunMotionPayload;
import net.evvenia.network.SyncProjectileDeflectionPayload;
import net.evvenia.network.SyncEvveniaStatePayload;

public class EvveniaClient {
    /**
     * Mirrors the server's active flag; only handleStateSync and reset write it, and the
     * activate/deactivate transitions are detected by comparing against its previous value there.
     */
    private static boolean active = false;
    private static int activeTicks = 0;
    private static int remainingCooldown = 0;
    private static int maxCooldown = 0;
    private static float neuralStrain = 0f;
    private static int psychosisStage = 0;
    /**
     * Kept within 0..25: handlePsychosisSync clamps the synced value and clientTick counts it down
     * by one per tick while a world and player exist.
     */
    private static int counterTicks = 0;

    public static int getCounterTicks() {
        return counterTicks;
    }

    /**
     * One shared, final instance; the getter hands out this same object, so callers observe
     * snapshots applied by handlePsychosisSync and the per-tick updates from clientTick.
     */
    private static final DashManager.PlayerDashState dashState = new DashManager.PlayerDashState();

    public static DashManager.PlayerDashState getDashState() {
        return dashState;
    }
    
    /**
     * Perspective saved when activation switched the view; null means there is nothing to put
     * back.
     */
    private static class_5498 originalPerspective = null;
    /**
     * Set on deactivation so clientTick can restore the perspective later, once the after-image
     * collapse has finished, instead of immediately.
     */
    private static boolean restorePerspectivePending = false;

    /** Dilation zones last synced from the server. */
    private static List<DilationZone> visibleZones = List.of();
    /** Dilated clocks for cloud and weather animation. */
    private static final DilatedClock cloudClock = new DilatedClock();
    /**
     * Separate clocks so cloud and weather time each keep their own accumulated dilated position.
     */
    private static final DilatedClock weatherClock = new DilatedClock();

    /** Players that were active during the last client tick. */
    private static final Set<UUID> lastActivePlayers = new HashSet<>();
    /** Scratch set for the current tick — reused to avoid allocations. */
    private static final Set<UUID> currentActivePlayers = new HashSet<>();

    /**
     * Must run before any other use of the static state, since it starts from reset.
     */
    public static void init() {
        reset();
        // Load the phantom class up front; failures are ignored.
        try {
            Class.forName("net.evvenia.client.hallucination.PhantomShadowRenderer$Phantom");
        } catch (Throwable e) {}
    }

    public static void reset() {
        // If an instance exists and method_18854 is false, the whole reset is re-submitted through
        // execute and this call does nothing, so the body below only runs when method_18854 is
        // true or no instance exists yet.
        class_310 client = class_310.method_1551();
        if (client != null && !client.method_18854()) {
            client.execute(EvveniaClient::reset);
            return;
        }

        GuardInput.reset();
        DashInput.reset();
        EvveniaServerConfig.clearRemote();
        // Puts the saved perspective back before originalPerspective is nulled below; reversing
        // the order would lose the value.
        if (originalPerspective != null && client != null && client.field_1690 != null) {
            client.field_1690.method_31043(originalPerspective);
        }
        active = false;
        activeTicks = 0;
        remainingCooldown = 0;
        maxCooldown = 0;
        neuralStrain = 0f;
        psychosisStage = 0;
        counterTicks = 0;
        // Restores the dash state to a fixed default snapshot of two charges with no recharge,
        // interval or air dash used.
        dashState.applySnapshot(DashManager.MAX_CHARGES, 0, 0, false);
        fovMultiplier = 1.0f;
        targetFovMultiplier = 1.0f;
        dashVfxStartTime = 0;
        originalPerspective = null;
        restorePerspectivePending = false;
        visibleZones = List.of();
        cloudClock.reset();
        weatherClock.reset();
        lastActivePlayers.clear();
        currentActivePlayers.clear();
        ActivationBubbleRenderer.clearRemote();
        SbwMuzzleOffset.clear();
        BulletTimeManager.clearClient();
        BulletTracerRenderer.clear();
        ParryFeedback.clear();
        DomainExpansionRenderer.reset();
        EvveniaShaderManager.reset();
        AfterImageRenderer.clear();
        CutsceneOverlay.stop();
        ActivationShockwave.reset();
        HallucinationClientManager.reset();
        PhantomShadowRenderer.reset();
    }

    /**
     * Applies a server-side projectile deflection to the matching local entity, ignoring stale or
     * mismatched payloads.
     */
    public static void handleProjectileDeflection(SyncProjectileDeflectionPayload payload) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }
        class_1297 bullet = client.field_1687.method_8469(payload.entityId());
        // The UUID comparison drops payloads whose numeric id now resolves to a different entity.
        if (bullet == null || !bullet.method_5667().equals(payload.entityUuid())) {
            return;
        }
        ParryFlight previous = ProjectileDeflectionManager.flight(bullet);
        // A payload older than the flight already applied (lower count) is discarded, so
        // out-of-order packets cannot roll a deflection back; an equal count is re-applied.
        if (previous != null && previous.count() > payload.count()) {
            return;
        }
        if (!ProjectileDeflectionManager.apply(bullet, client.field_1687.method_8469(payload.ownerId()),
                payload.velocity(), new ParryFlight(payload.nativeSpeed(), payload.count(), payload.perfect()))) {
            return;
        }
        // The returned-tracer effect fires only for a new deflection count, so a repeated payload
        // with the same count does not draw a second tracer.
        if (previous == null || previous.count() != payload.count()) {
            BulletTracerRenderer.returned(bullet, payload.position());
        }
    }

    /**
     * Hands the server's native velocity for a tracked bullet to BulletTimeManager after the same
     * id and UUID check.
     */
    public static void handleGunMotion(SyncGunMotionPayload payload) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) {
            return;
        }
        class_1297 bullet = world.method_8469(payload.entityId());
        if (bullet == null || !bullet.method_5667().equals(payload.entityUuid())) {
            return;
        }
        BulletTimeManager.acceptGunMotion(bullet, payload.nativeVelocity());
    }

    /**
     * Dispatches dash and strike visuals by payload.effect(); each branch returns, so at most one
     * effect group runs per payload.
     */
    public static void handleDashFeedback(DashFeedbackPayload payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }
        class_243 startPos = new class_243(
                payload.startX(), payload.startY(), payload.startZ());
        class_243 endPos = new class_243(
                payload.endX(), payload.endY(), payload.endZ());
        // Effect 6 needs no entity: it only marks the start position and returns before the source
        // lookup.
        if (payload.effect() == DashFeedbackPayload.FLASH_MARK) {
            boolean local = client.field_1724 != null && client.field_1724.method_5628() == payload.entityId();
            BulletTracerRenderer.flashMark(startPos, local);
            return;
        }
        class_1297 sourceEntity = client.field_1687.method_8469(payload.entityId());
        class_742 source =
                sourceEntity instanceof class_742 playerEntity
                        ? playerEntity : null;
        boolean flashStart = payload.effect() == DashFeedbackPayload.FLASH_START;
        boolean flash = flashStart || payload.effect() == DashFeedbackPayload.FLASH_SLASH
                || payload.effect() == DashFeedbackPayload.FLASH_PATH;
        // Only effects 1, 3 and 7 may run without a resolved player; every other effect requires
        // source, which is why later non-flash branches can call methods on source without a null
        // check.
        if (source == null && !flash) {
            return;
        }
        boolean local = client.field_1724 != null && client.field_1724.method_5628() == payload.entityId();
        boolean reduced = EvveniaConfig.get().reducedCombatVfx;
        // Wall effects. For yaw 0, outward is (0, 0, 1); a non-bounce contact then sits 0.32 back
        // from endPos along it and 0.7 higher, while bounces (9 and 10) spark at startPos with 20
        // sparks instead of 5.
        if (payload.effect() == DashFeedbackPayload.WALL_RUN
                || payload.effect() == DashFeedbackPayload.WALL_BOUNCE
                || payload.effect() == DashFeedbackPayload.PARKOUR_WALL_JUMP) {
            float rad = (float) Math.toRadians(payload.yaw());
            class_243 outward = new class_243(-Math.sin(rad), 0, Math.cos(rad));
            boolean nativeBounce = payload.effect() == DashFeedbackPayload.WALL_BOUNCE;
            boolean bounce = nativeBounce || payload.effect() == DashFeedbackPayload.PARKOUR_WALL_JUMP;
            class_243 contact = bounce
                    ? startPos : endPos.method_1020(outward.method_1021(0.32)).method_1031(0, 0.7, 0);
            BulletTracerRenderer.contactSparks(client, contact, outward, bounce ? 20 : 5, false);
            if (bounce) {
                BulletTracerRenderer.wallKick(startPos, outward);
                if (nativeBounce) {
                    // source is non-null here because effects 8 to 10 are outside the flash set
                    // checked above.
                    source.method_5783(class_3417.field_14999, 0.55f, 1.45f);
                }
                if (local) {
                    BulletTracerRenderer.shake(1.1f);
                }
            } else {
                AfterImageRenderer.recordWallTrail(source, startPos, endPos, outward);
            }
            return;
        }
        // Effect 13 only shows the slide pose and returns; effect 12 shows it, shakes for the
        // local player, and then falls through to the dust branch below.
        if (payload.effect() == DashFeedbackPayload.SLIDE_STOP
                || payload.effect() == DashFeedbackPayload.SLIDE_START) {
            boolean sliding = payload.effect() == DashFeedbackPayload.SLIDE_START;
            ((SlidePose) source).evvenia$showSlide(sliding);
            if (sliding && local) {
                BulletTracerRenderer.shake(0.7f);
            }
            if (!sliding) {
                return;
            }
        }
        if (payload.effect() == DashFeedbackPayload.PARKOUR_SLIDE
                || payload.effect() == DashFeedbackPayload.SLIDE_START) {
            BulletTracerRenderer.slideDust(client, startPos, endPos);
            return;
        }

        // Strike effects. Effect 3 is the flash variant, so source may be null there and every
        // source call in this branch is guarded by !flash. Effect 4 draws only the strike line,
        // with no sparks, particles or cut effect.
        if (payload.effect() == DashFeedbackPayload.ATTACK_SLASH
                || payload.effect() == DashFeedbackPayload.FLASH_SLASH
                || payload.effect() == DashFeedbackPayload.ATTACK_WHIFF) {
            if (!flash && local) {
                source.method_23667(class_1268.field_5808, false);
            }
            BulletTracerRenderer.strike(
                    startPos, endPos.method_1020(startPos), flash,
                    payload.effect() != DashFeedbackPayload.ATTACK_WHIFF, local);
            if (payload.effect() != DashFeedbackPayload.ATTACK_WHIFF) {
                BulletTracerRenderer.contactSparks(client, startPos,
                        endPos.method_1020(startPos).method_1029(), flash ? 26 : 32, false);
                if (flash) {
                    BulletTracerRenderer.flashCutParticles(client, startPos,
                            endPos.method_1020(startPos).method_1029());
                }
                if (!flash) {
                    client.field_1687.method_8406(class_2398.field_11227,
                            startPos.field_1352, startPos.field_1351, startPos.field_1350, 0, 0, 0);
                }
            }
            if (!flash) {
                source.method_5783(class_3417.field_14706,
                        0.4f, 1.26f);
            }
            return;
        }
        // Remaining effects (1, 5, 7 and any other code) draw a dash path; effect 5 records its
        // trail and stops right after the path and recoil.
        BulletTracerRenderer.dashPath(startPos, endPos, flash);
        class_243 diff = endPos.method_1020(startPos);
        BulletTracerRenderer.dashRecoil(client, startPos, endPos, flash);
        if (payload.effect() == DashFeedbackPayload.CLASH_PATH) {
            AfterImageRenderer.recordDashTrail(source, startPos, endPos, false);
            return;
        }
        // Effect 7 also starts the flash swing animation; for the local player it adds the hand
        // swing, first-person animation and the strongest shake of this method.
        if (flashStart && source != null) {
            BulletTracerRenderer.startFlashSwing(source);
            if (local) {
                source.method_23667(class_1268.field_5808, false);
                MeleeAnimationCompat.triggerFirstPersonAnimation(
                        source, source.method_6047());
                BulletTracerRenderer.shake(1.9f);
            }
        }
        if (flash && local) {
            BulletTracerRenderer.cueFlash();
        }
        if (!flash) {
            source.method_5783(class_3417.field_14706,
                    0.35f, 1.45f);
        }
        if (!flash) {
            class_243 direction = diff.method_1029();
            BulletTracerRenderer.contactSparks(client,
                    startPos.method_1031(0, 0.14, 0), direction.method_22882(), 14, false);
            BulletTracerRenderer.contactSparks(client,
                    endPos.method_1031(0, 0.17, 0), direction, 20, false);
            if (local) {
                BulletTracerRenderer.shake(1.45f);
            }
        }
        // Particle count grows with dash length but is capped at 10, or 3 with reduced VFX. For a
        // 4-block dash, ceil(4 × 1.5) = 6 samples, placed at the segment midpoints 1/12, 3/12 …
        // 11/12 of the path and drifting against the dash direction.
        int samples = Math.min(reduced ? 3 : 10,
                (int) Math.ceil(diff.method_1033() * 1.5));
        for (int i = 0; i < samples; i++) {
            class_243 pos = startPos.method_1019(diff.method_1021((i + 0.5) / samples));
            client.field_1687.method_8406(class_2398.field_29644,
                    pos.field_1352, pos.field_1351 + 0.8, pos.field_1350,
                    -diff.field_1352 * 0.02, 0.06, -diff.field_1350 * 0.02);
        }
        AfterImageRenderer.recordDashTrail(source, startPos, endPos, flash);
        // Only a non-flash local dash with full VFX and shaders enabled starts the 300 ms screen
        // effect and raises the FOV target to at least 1.16.
        if (!flash && !reduced && local && EvveniaConfig.get().shadersEnabled) {
            triggerDashVfx();
            targetFovMultiplier = Math.max(targetFovMultiplier, 1.16f);
        }
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Vanilla sounds outside the voice category, except player attack sounds,
     * get the time-dilation shift.
     */
    public static boolean shouldShiftSound(class_2960 soundId,
                                           class_3419 category) {
        return category != class_3419.field_15246
                && soundId.method_12836().equals("minecraft")
                && !soundId.method_12832().startsWith("entity.player.attack.");
    }

    /**
     * True when uuid is the local player and the synced flag is set, or when any visible zone is
     * owned by uuid; a null uuid is always false.
     */
    public static boolean isPlayerEvveniaActive(UUID uuid) {
        if (uuid == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid) && active) {
            return true;
        }

        return findVisibleZone(uuid) != null;
    }

    /**
     * Linear scan that returns the first zone owned by the given UUID, or null.
     */
    private static DilationZone findVisibleZone(UUID owner) {
        for (DilationZone zone : visibleZones) {
            if (zone.getOwnerUuid().equals(owner)) {
                return zone;
            }
        }
        return null;
    }

    /**
     * Slowdown of the local player's equipped item, resolved through the server-synced config by
     * tier; 0.05 is used when there is no player or nothing equipped.
     */
    public static double getSlowdownFactor() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            BaseEvveniaItem item = BaseEvveniaItem.getEquipped(client.field_1724);
            if (item != null) {
                return EvveniaServerConfig.getClient()
                        .factorForTier(item.getTier(), item.getSlowdownFactor());
            }
        }
        return EvveniaManager.DEFAULT_SLOWDOWN;
    }

    /**
     * Per-entity factor: 1.0 outside all zones. When the entity is a class_1657 that owns a zone,
     * the strongest zone at its position is taken relative to that owner's own factor, so a
     * player's own dilation is not simply applied to itself.
     */
    public static double getSlowdownFactor(class_1297 entity) {
        if (entity == null || visibleZones.isEmpty()) {
            return 1.0;
        }
        DilationZone zone = DilationZone.strongestAt(visibleZones,
                entity.method_73183().method_27983(), entity.method_73189());
        if (zone == null) {
            return 1.0;
        }
        DilationZone own = entity instanceof class_1657 player
                ? findVisibleZone(player.method_5667()) : null;
        return own == null ? zone.getSlowdownFactor() : zone.relativeSlowdown(own.getSlowdownFactor());
    }

    /**
     * Factor for the environment around the local player, taken from the strongest zone at the
     * player's position in the current world; 1.0 when no world, player or zones exist.
     */
    public static double getEnvironmentSlowdownFactor() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null || visibleZones.isEmpty()) {
            return 1.0;
        }
        DilationZone zone = DilationZone.strongestAt(visibleZones,
                client.field_1687.method_27983(), client.field_1724.method_73189());
        return zone == null ? 1.0 : zone.getSlowdownFactor();
    }

    /**
     * Each call advances the cloud clock using the current environment factor, so cloud time slows
     * inside a zone without jumping when the factor changes.
     */
    public static double dilateCloudTime(double sourceTime) {
        return cloudClock.advance(sourceTime, getEnvironmentSlowdownFactor());
    }

    public static double dilateWeatherTime(double sourceTime) {
        return weatherClock.advance(sourceTime, getEnvironmentSlowdownFactor());
    }

    /**
     * Replaces the whole zone list in one assignment, so readers never see a partly updated list;
     * zones missing from the payload disappear immediately.
     */
    public static void handleZoneSync(SyncDilationZonesPayload payload) {
        visibleZones = payload.zones().stream()
                .map(z -> new DilationZone(z.owner(),
                        class_5321.method_29179(
                                class_7924.field_41223, z.world()),
                        z.center(), z.radius(), z.factor(), 0, z.dimensionWide()))
                .toList();
    }

    public static int getActiveTicks() {
        return activeTicks;
    }
    public static int getRemainingCooldown() {
        return remainingCooldown;
    }
    public static int getMaxCooldown() {
        return maxCooldown;
    }
    
    /**
     * Returns the normalized progress for the ACTIVE duration bar (0.0 to 1.0).
     * This tracks the current Neural Strain relative to the 100% capacity limit.
     */
    public static float getDurationProgress() {
        // For example, a strain of 50 gives 0.5, and a strain of 130 is capped at 1.0.
        return Math.min(1.0f, neuralStrain / 100.0f);
    }
    public static float getCooldownProgress() {
        // For example, 30 of 120 remaining ticks gives 0.25; a max of zero returns 0 rather than
        // dividing by zero.
        return maxCooldown > 0 ? (float)remainingCooldown / maxCooldown : 0;
    }
    public static float getNeuralStrain() {
        return neuralStrain;
    }
    
    /**
     * fovMultiplier is the eased value that is read; targetFovMultiplier is what it moves toward
     * by 20% per tick in clientTick.
     */
    private static float fovMultiplier = 1.0f;
    private static float targetFovMultiplier = 1.0f;
    /**
     * Wall-clock start of the dash screen effect in milliseconds; 0 means no effect is running.
     */
    private static long dashVfxStartTime = 0;

    public static void triggerDashVfx() {
        dashVfxStartTime = System.currentTimeMillis();
    }

    /**
     * Linear fade from 1 to 0 over 300 ms; for example, 75 ms elapsed gives 0.75. Once expired,
     * the call also clears the start time, so later calls return 0 without recomputing.
     */
    public static float getDashVfxProgress() {
        if (dashVfxStartTime <= 0) return 0;
        long elapsed = System.currentTimeMillis() - dashVfxStartTime;
        if (elapsed >= 300) { // 300ms effect
            dashVfxStartTime = 0;
            return 0;
        }
        return 1.0f - (float)elapsed / 300.0f;
    }

    public static float getFovMultiplier() {
        return fovMultiplier;
    }

    public static int getPsychosisStage() {
        return psychosisStage;
    }
    
    /**
     * Overwrites the timers from the payload every time, and runs start or stop effects only when
     * the active flag actually changes.
     */
    public static void handleStateSync(SyncEvveniaStatePayload payload) {
        boolean wasActive = active;
        active = payload.active();
        activeTicks = payload.remainingDuration();
        remainingCooldown = payload.remainingCooldown();
        maxCooldown = payload.maxCooldown();

        if (active && !wasActive) {
            EvveniaShaderManager.enable();
            CutsceneOverlay.start();
            class_310 shockwaveClient = class_310.method_1551();
            // The shockwave origin is one block above the local player; null is passed when there
            // is no player.
            ActivationShockwave.start(shockwaveClient != null && shockwaveClient.field_1724 != null
                    ? shockwaveClient.field_1724.method_73189().method_1031(0, 1.0, 0) : null);
            // From 1.14 the active-tick decay of 0.015 reaches its floor of 1.06 after six ticks.
            targetFovMultiplier = 1.14f; // Initial spike
            
            EvveniaConfig.ThirdPersonMode mode = EvveniaConfig.get().autoThirdPersonMode;
            boolean shouldSwitch = false;
            class_310 client = class_310.method_1551();
            if (mode == EvveniaConfig.ThirdPersonMode.ALWAYS) {
                shouldSwitch = true;
            } else if (mode == EvveniaConfig.ThirdPersonMode.SMART) {
                boolean holdingRanged = client != null && client.field_1724 != null && isHoldingRangedWeapon(client.field_1724);
                shouldSwitch = !holdingRanged;
            }
            // The view is switched, and the previous perspective saved, only when the current
            // perspective's method_31034 is true; otherwise originalPerspective stays null and
            // nothing is restored later.
            if (shouldSwitch && client != null && client.field_1690 != null && client.field_1690.method_31044().method_31034()) {
                originalPerspective = client.field_1690.method_31044();
                client.field_1690.method_31043(class_5498.field_26665);
            }
        } else if (!active && wasActive) {
            EvveniaShaderManager.disable();
            CutsceneOverlay.stop();
            ActivationShockwave.reset();
            targetFovMultiplier = 1.0f;
            activeTicks = 0;
            class_310 afterImageClient = class_310.method_1551();
            if (afterImageClient != null && afterImageClient.field_1724 != null) {
                AfterImageRenderer.startCollapse(afterImageClient.field_1724);
            } else {
                AfterImageRenderer.clear();
            }
            
            if (originalPerspective != null) {
                // Perspective is restored in clientTick
                restorePerspectivePending = true;
            }
        }
    }
    
    /**
     * Strain and stage always update; a negative dashCharges value skips the dash and counter
     * fields entirely, leaving the previous snapshot in place.
     */
    public static void handlePsychosisSync(SyncCyberpsychosisPayload payload) {
        neuralStrain = payload.strain();
        psychosisStage = payload.stage();
        if (payload.dashCharges() >= 0) {
            dashState.applySnapshot(payload.dashCharges(), payload.rechargeTicks(),
                    payload.intervalTicks(), payload.airDashUsed());
            // Clamped to 0..25; for example, a synced 40 becomes 25 and −3 becomes 0.
            counterTicks = Math.max(0, Math.min(25, payload.counterTicks()));
        }
    }

    /**
     * Runs once per client tick. The order of steps matters: the dash and counter countdowns, the
     * FOV target and perspective restore, then per-player effects, FOV easing, and finally the
     * hallucination managers.
     */
    public static void clientTick(class_310 client) {
        if (client.field_1687 != null && client.field_1724 != null) {
            dashState.tick(client.field_1724.method_24828());
            if (counterTicks > 0) {
                counterTicks--;
            }
        }
        // Without a world, the transition sets are emptied so every player counts as newly active
        // once a world exists again.
        if (client.field_1687 == null) {
            lastActivePlayers.clear();
            currentActivePlayers.clear();
            ActivationBubbleRenderer.clearRemote();
            SbwMuzzleOffset.clear();
        }
        if (client.field_1687 != null) {
            BulletTimeManager.prune(client.field_1687);
        }
        BulletTracerRenderer.tick(client);
        ParryFeedback.tick(client);
        class_746 localPlayer = client.field_1724;
        // While the local player is active, activeTicks counts up and the FOV target decays toward
        // 1.06. Otherwise it decays by 0.02 per tick toward 1.0, activeTicks is zeroed, and the
        // cooldown counts down locally between syncs.
        if (localPlayer != null && active) {
            activeTicks++;
            if (targetFovMultiplier > 1.06f) {
                targetFovMultiplier = Math.max(1.06f, targetFovMultiplier - 0.015f);
            }
        } else {
            if (targetFovMultiplier > 1.0f) {
                // Slower, smoother decay (0.02 per tick)
                targetFovMultiplier = Math.max(1.0f, targetFovMultiplier - 0.02f);
            } else {
                targetFovMultiplier = 1.0f;
            }
            
            activeTicks = 0;
            if (remainingCooldown > 0) remainingCooldown--;
            
            // Restore the original perspective once the after-image collapse finishes.
            if (restorePerspectivePending && !AfterImageRenderer.isCollapsing()) {
                restorePerspectivePending = false;
                if (originalPerspective != null && client != null && client.field_1690 != null) {
                    client.field_1690.method_31043(originalPerspective);
                    originalPerspective = null;
                }
            }
        }

        if (client.field_1687 != null) {
            currentActivePlayers.clear();
            if (localPlayer != null) {
                // A non-negative ring index spawns a circle of 24 particles, one every 15 degrees,
                // moving outward. Ring 2, for example, has radius 0.65 + 2 × 0.45 = 1.55 and sits
                // 0.35 + 0.16 above the player's feet.
                int ring = ActivationShockwave.tick(CutsceneOverlay.isPlaying());
                if (ring >= 0) {
                    double radius = 0.65 + ring * 0.45;
                    for (int i = 0; i < 24; i++) {
                        double a = Math.PI * 2.0 * i / 24.0;
                        double ox = Math.cos(a), oz = Math.sin(a);
                        localPlayer.method_73183().method_8406(class_2398.field_29644,
                                localPlayer.method_23317() + ox * radius,
                                localPlayer.method_23318() + 0.35 + ring * 0.08,
                                localPlayer.method_23321() + oz * radius,
                                ox * 0.08, 0.015, oz * 0.08);
                    }
                }
            }
            for (class_742 p : client.field_1687.method_18456()) {
                UUID uuid = p.method_5667();
                boolean isPlayerActive;
                // The local player uses the synced flag directly; everyone else is judged by
                // visible zone ownership.
                if (localPlayer != null && p.method_5667().equals(localPlayer.method_5667())) {
                    isPlayerActive = active;
                } else {
                    isPlayerActive = isPlayerEvveniaActive(uuid);
                }

                if (isPlayerActive) {
                    currentActivePlayers.add(uuid);
                    // Activation bubble for remote players: detect the inactive→active transition
                    // so we fire once per activation instead of every tick the player stays active.
                    if (localPlayer == null || !uuid.equals(localPlayer.method_5667())) {
                        // Compares against the previous tick's set, so the remote bubble starts
                        // once per activation rather than every active tick; the local player is
                        // excluded here.
                        if (!lastActivePlayers.contains(uuid)) {
                            ActivationBubbleRenderer.startRemote(uuid, p.method_73189(), System.currentTimeMillis());
                        }
                    }
                    AfterImageRenderer.record(p);
                    // Moving active players shed particles at random offsets within ±0.45
                    // horizontally and 0.2 to 1.7 above their feet.
                    if (p.method_73183() != null && p.method_18798().method_37267() > 0.04) {
                        double px = p.method_23317() + (p.method_59922().method_43058() - 0.5) * 0.9;
                        double py = p.method_23318() + 0.20 + p.method_59922().method_43058() * 1.5;
                        double pz = p.method_23321() + (p.method_59922().method_43058() - 0.5) * 0.9;
                        p.method_73183().method_8406(class_2398.field_29644,
                                px, py, pz, 0.0, 0.020, 0.0);
                    }
                } else if (AfterImageRenderer.hasTrail(uuid) && !AfterImageRenderer.isCollapsing(uuid)) {
                    AfterImageRenderer.startCollapse(p);
                }
            }
            // Keep only the players that are active this tick.
            lastActivePlayers.retainAll(currentActivePlayers);
            lastActivePlayers.addAll(currentActivePlayers);
        }

        // Smoothly interpolate FOV
        fovMultiplier += (targetFovMultiplier - fovMultiplier) * 0.2f;

        HallucinationClientManager.clientTick(client);
        PhantomShadowRenderer.clientTick(client);
    }

    /**
     * Check if a player is holding a ranged weapon.
     */
    public static boolean isHoldingRangedWeapon(class_1309 player) {
        if (player == null) return false;
        class_1799 mainHand = player.method_6047();
        class_1799 offHand = player.method_6079();

        return isRangedWeapon(mainHand) || isRangedWeapon(offHand);
    }

    /**
     * Anything ProjectileDeflectionManager can deflect with is rejected first, even a bow,
     * crossbow or class_1835. After the three vanilla types, the check falls back to lowercase
     * substring matching on the registry id and class name.
     */
    private static boolean isRangedWeapon(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        if (ProjectileDeflectionManager.canDeflectWith(stack)) return false;
        class_1792 item = stack.method_7909();

        if (item instanceof class_1753
                || item instanceof class_1764
                || item instanceof class_1835) {
            return true;
        }

        String itemIdStr = class_7923.field_41178.method_10221(item).toString().toLowerCase();
        String className = item.getClass().getName().toLowerCase();

        // For one specific marker namespace, ids naming parts or materials (barrel, receiver,
        // ingot and the like) are rejected before weapon words are checked. An id containing both
        // the marker and "barrel" is therefore false even if it also contains "gun".
        if (itemIdStr.contains("crusty_chunks") || className.contains("crustychunks")) {
            if (itemIdStr.contains("ingot") || itemIdStr.contains("plate") || itemIdStr.contains("dust")
                    || itemIdStr.contains("ore") || itemIdStr.contains("wire") || itemIdStr.contains("block")
                    || itemIdStr.contains("battery") || itemIdStr.contains("chute") || itemIdStr.contains("casing")
                    || itemIdStr.contains("component") || itemIdStr.contains("fuel") || itemIdStr.contains("mixture")
                    || itemIdStr.contains("template") || itemIdStr.contains("barrel") || itemIdStr.contains("receiver")
                    || itemIdStr.contains("stock")) {
                return false;
            }
            return itemIdStr.contains("gun") || itemIdStr.contains("rifle") || itemIdStr.contains("pistol")
                    || itemIdStr.contains("sniper") || itemIdStr.contains("shotgun") || itemIdStr.contains("smg")
                    || itemIdStr.contains("revolver") || itemIdStr.contains("cannon") || itemIdStr.contains("launcher")
                    || itemIdStr.contains("peeler") || itemIdStr.contains("aimer") || itemIdStr.contains("weapon")
                    || className.contains("gun") || className.contains("rifle") || className.contains("pistol")
                    || className.contains("shotgun") || className.contains("revolver") || className.contains("peeler");
        }

        // Generic fallback: an id such as "somemod:rifle_mk2" is accepted because it contains
        // "rifle".
        return itemIdStr.contains("gun") || itemIdStr.contains("rifle") || itemIdStr.contains("pistol")
                || itemIdStr.contains("sniper") || itemIdStr.contains("shotgun") || itemIdStr.contains("smg")
                || itemIdStr.contains("tacz") || itemIdStr.contains("pointblank") || itemIdStr.contains("cgm")
                || itemIdStr.contains("revolver") || itemIdStr.contains("jeg")
                || className.contains("gun") || className.contains("tacz") || className.contains("pointblank")
                || className.contains("jeg");
    }
}
