/*
 * Keeps per-entity slow-motion state for projectiles and rewrites their velocity while they are
 * inside a slowdown zone, restoring the stored full velocity when they leave. processBulletTick is
 * the main path: on the first in-zone tick it creates a BulletState, on later ticks it rescales
 * the stored full velocity by the factor, it holds back age and fuse counters on stalled steps,
 * and on exit it removes the state. Client and server states live in two identity maps chosen by
 * the world's side, and acceptGunMotion, turnTrajectory and the tracer queries share them. Class
 * tests are cached per runtime class. prune or pruneServer must run periodically to drop states
 * for dead or unloaded entities.
 */
package net.evvenia.engine.bullet;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.evvenia.EvveniaMod;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.FuseClock;
import net.evvenia.engine.ProjectilePhysics;
import net.evvenia.network.SyncGunMotionPayload;

/**
 * Physics engine for dilating native projectiles in slow-motion.
 * Handles velocity scaling and TACZ/PointBlank timer freezing.
 */
public class BulletTimeManager {

    /**
     * Reflective lookup of a field named trajectory, searched from the given class up through its
     * superclasses and made accessible. ClassValue computes the result once per class, including
     * an empty result, so later calls never repeat the search.
     */
    private static final ClassValue<Optional<Field>> POINT_BLANK_TRAJECTORY_FIELDS = new ClassValue<>() {
        @Override
        protected Optional<Field> computeValue(Class<?> type) {
            Class<?> current = type;
            // The walk stops only when getSuperclass returns null, so Object is searched too. The
            // first declaring class wins, which means a subclass field shadows a superclass one.
            while (current != null) {
                try {
                    Field field = current.getDeclaredField("trajectory");
                    field.setAccessible(true);
                    return Optional.of(field);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
            return Optional.empty();
        }
    };

    /**
     * Returns null rather than an empty Optional when no class in the hierarchy declares
     * trajectory, so callers must null-check.
     */
    public static Field getPointBlankTrajectoryField(Class<?> type) {
        return POINT_BLANK_TRAJECTORY_FIELDS.get(type).orElse(null);
    }
    // Gun ammo classification is cached per exact runtime class.
    private static final Map<Class<?>, Boolean> BULLET_CLASS_CACHE = new ConcurrentHashMap<>();
    /**
     * Caches isSuperbWarfareClass per exact runtime class, so each subclass gets its own entry
     * after a single hierarchy walk.
     */
    private static final Map<Class<?>, Boolean> SBW_CLASS_CACHE    = new ConcurrentHashMap<>();

    // ── Per-entity bullet state ──────────────────────────────────────────────
    public static class BulletState {
        /**
         * Full, undilated velocity. Every slowed tick derives the applied velocity from it, and
         * leaving the zone restores it unchanged.
         */
        public class_243 originalVelocity;
        /**
         * Factor applied on the latest tick. acceptGunMotion reuses it to rescale a velocity that
         * arrives from the server.
         */
        public double appliedFactor;
        /**
         * Counts in-zone ticks after the creating tick. The first tick leaves it at 0, so the age
         * stall for non-fuse projectiles starts on the second tick.
         */
        public int slowedTicks;
        /**
         * Set for projectiles in a deflection flight. gunMotionSnapshot sends nothing for a
         * deflected state.
         */
        public boolean deflected;
        /**
         * Comes from the name heuristic in isExplosiveClass; createState uses it to keep explosive
         * entities under com.tacz.guns.entity off the cyber model.
         */
        public boolean isExplosive;
        /**
         * Assigned right after construction and refreshed on each in-zone tick. processBulletTick
         * and isStale compare entity and world with the map key and the current world to detect a
         * mismatched entry.
         */
        public class_1297 entity;
        public class_1937 world;
        public double tracerDistanceSquared;
        /** -1 until a native tracer speed has been recorded. */
        public double tracerSpeed = -1.0;
        /**
         * Cleared at creation for Point Blank classes and some JEG classes, and by
         * setNativeTracerModel when the tracer has its own model. rendersSyntheticTracer reads it.
         */
        public boolean syntheticTracerEnabled = true;
        public boolean cyberModelEnabled;
        /**
         * When set on the client, processBulletTick snaps the entity to this path's current
         * position as the state is removed on zone exit.
         */
        public TrackedBulletPath trackedPath;
        public class_243 tracerLaunchLead = class_243.field_1353;
        public float visualScale = -1.0f;
        /**
         * Makes setNativeTracerModel one-shot: once this is true, later calls leave both tracer
         * flags as they are.
         */
        private boolean tracerModelMetadataChecked;
        /**
         * Starts at Long.MIN_VALUE so that the first beginLogicalTick call returns true for any
         * real world tick.
         */
        private long lastWorldTick = Long.MIN_VALUE;
        /** Paces TACZ's explosion delay against the dilated movement ratio. */
        private final FuseClock taczClock = new FuseClock();

        /**
         * entity and world stay null here. createState and trackNativeTracer assign them
         * immediately after construction.
         */
        public BulletState(class_243 originalVelocity, double appliedFactor, boolean isExplosive) {
            this.originalVelocity = originalVelocity;
            this.appliedFactor = appliedFactor;
            this.slowedTicks = 0;
            this.deflected = false;
            this.isExplosive = isExplosive;
        }

        /**
         * Returns true the first time a given world tick is seen and false on repeats, so
         * processBulletTick skips a second call within the same tick. A newly created state sets
         * lastWorldTick directly, so its creating tick counts as already seen.
         */
        boolean beginLogicalTick(long worldTick) {
            if (lastWorldTick == worldTick) return false;
            lastWorldTick = worldTick;
            return true;
        }
    }

    // Client and server states are kept in separate maps, chosen by the world's side.
    private static final Map<class_1297, BulletState> CLIENT_BULLET_STATES = new IdentityHashMap<>();
    /**
     * Identity maps key entries by object identity, not equals, so two entities that compare equal
     * still get separate states.
     */
    private static final Map<class_1297, BulletState> SERVER_BULLET_STATES = new IdentityHashMap<>();

    /**
     * Chooses the client map when method_8608 is true for the world and the server map otherwise.
     * Every side-neutral method finds its state through here.
     */
    private static Map<class_1297, BulletState> getStates(class_1937 world) {
        return world.method_8608() ? CLIENT_BULLET_STATES : SERVER_BULLET_STATES;
    }

    /** Client-side bullet states. */
    public static Collection<BulletState> clientStates() { return CLIENT_BULLET_STATES.values(); }

    /** Tracks a Superbwarfare kinetic tracer on the client while it is inside a zone. */
    public static void trackNativeTracer(class_1297 entity, boolean inZone, double movementRatio) {
        // Client side only: a null entity or a world where method_8608 is false returns without
        // touching either map.
        if (entity == null || !entity.method_73183().method_8608()) return;
        final BulletState existing = CLIENT_BULLET_STATES.get(entity);
        // Leaving the zone, or not being exactly the kinetic tracer class, drops any existing
        // client state. remove(key, value) deletes only if the key still maps to that same state.
        if (!inZone || !isSuperbWarfareKineticTracerClass(entity.getClass())) {
            if (existing != null) CLIENT_BULLET_STATES.remove(entity, existing);
            return;
        }
        final BulletState state;
        // An existing state is reused only if it still points at this entity and its current
        // world. Otherwise a new state with factor 1.0 and the current velocity replaces it.
        if (existing == null || existing.entity != entity || existing.world != entity.method_73183()) {
            state = new BulletState(entity.method_18798(), 1.0, false);
            state.entity = entity; state.world = entity.method_73183();
            CLIENT_BULLET_STATES.put(entity, state);
        } else {
            state = existing;
        }
        // Set to true on every call, including after setNativeTracerModel has stored its own
        // value.
        state.cyberModelEnabled = true;
        // Deflection status is read again on every call rather than kept from an earlier tick.
        state.deflected = ProjectileDeflectionManager.isDeflected(entity);
        // Native speed scaled by the current movement ratio.
        state.tracerSpeed = entity.method_18798().method_1033() * movementRatio;
    }

    // True until the native model check has run for this tracer.
    public static boolean needsTracerModelMetadata(class_1297 entity) {
        // A null or untracked entity reports false, so model metadata is only requested for
        // tracers that already have client state.
        final BulletState state = entity == null ? null : CLIENT_BULLET_STATES.get(entity);
        return state != null && !state.tracerModelMetadataChecked;
    }

    /**
     * Records whether the tracer has its own model, once per state. A native model turns off both
     * the synthetic tracer and the cyber model. Repeat calls are ignored until a new state
     * replaces this one.
     */
    public static void setNativeTracerModel(class_1297 entity, boolean hasNativeModel) {
        final BulletState state = entity == null ? null : CLIENT_BULLET_STATES.get(entity);
        if (state == null || state.tracerModelMetadataChecked) return;
        state.tracerModelMetadataChecked = true;
        state.syntheticTracerEnabled = !hasNativeModel;
        state.cyberModelEnabled = !hasNativeModel;
    }

    /**
     * Movement ratio for the entity: the deflection ratio while it is deflected, otherwise
     * derived from its undilated speed (stored state velocity, or its current velocity).
     */
    public static double effectiveMovementRatio(class_1297 entity, double factor) {
        // A live deflection flight overrides the factor argument entirely.
        final ParryFlight flight = ProjectileDeflectionManager.flight(entity);
        if (flight != null) return ProjectileDeflectionManager.movementRatio(entity);
        final BulletState state = entity == null ? null : getStates(entity.method_73183()).get(entity);
        // Prefers the stored full velocity because the live velocity is already dilated. An
        // untracked entity falls back to its current velocity, and a null entity to speed 0.
        final double nativeSpeed = state != null && state.originalVelocity != null ? state.originalVelocity.method_1033()
                : entity == null ? 0.0 : entity.method_18798().method_1033();
        return ProjectilePhysics.effectiveRatio(nativeSpeed, factor);
    }

    public static boolean rendersSyntheticTracer(class_1297 entity) {
        // Client map only, so an untracked entity never gets a synthetic tracer.
        final BulletState state = CLIENT_BULLET_STATES.get(entity);
        return state != null && state.syntheticTracerEnabled;
    }

    public static boolean isTrackedClientTracer(class_1297 entity) {
        // Presence in the client map is the whole test, so it holds for states created by any
        // client path, not only by trackNativeTracer.
        return entity != null && CLIENT_BULLET_STATES.containsKey(entity);
    }

    /** Identifies JEG's legacy projectile entity class. */
    public static boolean isLegacyJegBullet(Class<?> type) {
        // Exact class-name match, so subclasses of this class do not count as legacy.
        return type.getName().equals("ttv.migami.jeg.entity.projectile.ProjectileEntity");
    }

    /** Ammo classes that follow a tracked gun path. */
    public static boolean usesTrackedGunPath(String type) {
        // Prefix tests on the fully qualified name. The last case is an exact match for this mod's
        // own bullet class.
        return type.startsWith("ttv.migami.jeg.")
                || type.startsWith("com.tacz.guns.entity.")
                || type.equals("net.evvenia.entity.projectile.CyberKineticBulletEntity");
    }

    static boolean usesGunMotionSync(String type) {
        // Gun motion sync covers every tracked-path type plus classes under
        // top.ribs.scguns.entity.projectile.
        return usesTrackedGunPath(type) || type.startsWith("top.ribs.scguns.entity.projectile.");
    }

    /** JEG guns whose bullets keep their native visual. */
    static boolean usesNativeJegVisual(String gunId) {
        // Exact match on the gun id string, so any other id, including one that only differs in
        // case, keeps the synthetic visual.
        return switch (gunId) {
            case "jeg:flamethrower", "jeg:flare_gun", "jeg:hypersonic_cannon",
                    "jeg:grenade_launcher", "jeg:typhoonee" -> true;
            default -> false;
        };
    }

    private static boolean usesNativeJegVisual(class_1297 entity) {
        try {
            // Looks up a public getGunId method reflectively on every call. A reflective or
            // linkage failure, or a result that is not a String, counts as no native visual.
            return entity.getClass().getMethod("getGunId").invoke(entity) instanceof String gunId
                    && usesNativeJegVisual(gunId);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /** Caches, per class, whether it extends Iron's Spells' AbstractMagicProjectile. */
    private static final ClassValue<Boolean> IRON_PROJECTILES = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Checks the class itself first, then each superclass up to Object. Interfaces are not
            // examined.
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (current.getName().equals(
                        "io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile")) {
                    return true;
                }
            }
            return false;
        }
    };

    static boolean isIronSpellProjectileClass(Class<?> type) {
        // A null class gives false before the ClassValue is consulted.
        return type != null && IRON_PROJECTILES.get(type);
    }

    public static boolean isIronSpellProjectile(class_1297 entity) {
        return entity != null && isIronSpellProjectileClass(entity.getClass());
    }

    /** Projectiles whose native velocity is left untouched. */
    public static boolean retainsNativeVelocity(class_1297 entity) {
        // These two families are exempt from velocity rewriting, and isGunBullet also rejects the
        // Superbwarfare ones.
        return isSuperbWarfareProjectile(entity) || isIronSpellProjectile(entity);
    }

    static SyncGunMotionPayload gunMotionSnapshot(class_1297 entity) {
        final BulletState state = SERVER_BULLET_STATES.get(entity);
        // Reads the server map only. It returns null for untracked, deflected or non-sync classes,
        // and otherwise builds a packet carrying the stored full velocity.
        if (state == null || state.deflected || !usesGunMotionSync(entity.getClass().getName())) return null;
        return new SyncGunMotionPayload(entity.method_5628(), entity.method_5667(), state.originalVelocity);
    }

    /**
     * Full-velocity motion packet: the tracked snapshot if there is one, otherwise the current
     * velocity when any of its components exceeds 3.8.
     */
    static SyncGunMotionPayload unclampedMotionSnapshot(class_1297 entity) {
        // A tracked, undeflected state takes precedence; the threshold below applies only when
        // there is none.
        final SyncGunMotionPayload active = gunMotionSnapshot(entity);
        if (active != null) return active;
        if (entity == null || !usesGunMotionSync(entity.getClass().getName())) return null;
        final class_243 velocity = entity.method_18798();
        // Rejects a null velocity or one whose method_1027 value is not finite.
        if (velocity == null || !Double.isFinite(velocity.method_1027())) return null;
        // Each component is tested on its own against 3.8. For example, (4.0, 0, 0) is sent, but
        // (3.0, 3.0, 0) is not, even though its overall length of about 4.24 is larger.
        return Math.abs(velocity.field_1352) > 3.8 || Math.abs(velocity.field_1351) > 3.8
                || Math.abs(velocity.field_1350) > 3.8
                ? new SyncGunMotionPayload(entity.method_5628(), entity.method_5667(), velocity) : null;
    }

    /**
     * Builds a state from a full velocity. The Point Blank rule sets the default, and in the
     * else-if chain after it only the first matching JEG or TACZ rule applies.
     */
    private static BulletState createState(class_1297 entity, class_243 fullVel, double factor, ParryFlight flight) {
        final boolean explosive = isExplosiveClass(entity.getClass());
        final class_1937 world = entity.method_73183();
        final BulletState state = new BulletState(fullVel, factor, explosive);
        state.deflected = flight != null;
        // Point Blank projectiles bring their own model; no synthetic tracer for them.
        state.syntheticTracerEnabled = !isPointBlankNativeModelProjectileClass(entity.getClass());
        final String className = entity.getClass().getName();
        // JEG bullets from guns with a native visual keep it on the client.
        if (className.equals("ttv.migami.jeg.entity.BulletEntity")) {
            // On the server, or with no world, the synthetic tracer stays on; only the client
            // consults the gun id. The cyber model flag then mirrors the tracer flag.
            state.syntheticTracerEnabled = world == null || !world.method_8608() || !usesNativeJegVisual(entity);
            state.cyberModelEnabled = state.syntheticTracerEnabled;
        } else if (isLegacyJegBullet(entity.getClass())) {
            state.cyberModelEnabled = true;
        } else if (className.startsWith("ttv.migami.jeg.entity.projectile.")) {
            // Other classes in this package lose the synthetic tracer and keep cyberModelEnabled
            // at its default of false.
            state.syntheticTracerEnabled = false;
        } else if (className.startsWith("com.tacz.guns.entity.") && !explosive) {
            // Only non-explosive classes under com.tacz.guns.entity get the cyber model; explosive
            // ones keep the defaults.
            state.cyberModelEnabled = true;
        }
        state.entity = entity; state.world = world;
        return state;
    }

    /**
     * Client handler for a full-velocity packet. It either stores the velocity and applies the
     * dilated version, or applies it unchanged when no slowdown reaches the bullet.
     */
    public static void acceptGunMotion(class_1297 entity, class_243 nativeVelocity) {
        final double speed = nativeVelocity.method_1033();
        // Zero, near-zero or non-finite speeds and non-sync classes are ignored, leaving the
        // current velocity untouched.
        if (!Double.isFinite(speed) || speed < 1.0e-6 || !usesGunMotionSync(entity.getClass().getName())) return;
        // Deflected projectiles keep the velocity that their deflection set.
        if (ProjectileDeflectionManager.isDeflected(entity)) return;
        final BulletState state = CLIENT_BULLET_STATES.get(entity);
        if (state == null) {
            // No state yet: start one if this client sees the bullet inside a slowdown zone.
            final class_1937 world = entity.method_73183();
            // A new state is created only on the client, with modernGunCompat enabled and a
            // slowdown factor below 1.0.
            if (world != null && world.method_8608() && EvveniaServerConfig.getClient().modernGunCompat) {
                final double factor = Services.PLATFORM.getClientSlowdownFactor(entity);
                if (factor < 1.0) {
                    CLIENT_BULLET_STATES.put(entity, createState(entity, nativeVelocity, factor, null));
                    // The dilated velocity is applied at once so that the bullet's very next step
                    // is already slowed.
                    entity.method_18799(nativeVelocity.method_1021(ProjectilePhysics.effectiveRatio(speed, factor)));
                    return;
                }
            }
            // Outside any zone the bullet simply takes the full velocity.
            entity.method_18799(nativeVelocity);
        }
        else {
            // An existing state adopts the new full velocity and is rescaled by its last applied
            // factor, so later in-zone ticks work from the updated direction and speed.
            state.originalVelocity = nativeVelocity;
            entity.method_18799(nativeVelocity.method_1021(ProjectilePhysics.effectiveRatio(speed, state.appliedFactor)));
        }
    }

    public static boolean isGunBullet(class_1297 entity) {
        // Players and Superbwarfare projectiles are never gun bullets; everything else goes to the
        // cached class check.
        if (entity == null) return false;
        if (entity instanceof class_1657) return false;
        if (isSuperbWarfareProjectile(entity)) return false;
        return isGunBulletClass(entity.getClass());
    }

    public static boolean isCachedGunBullet(class_1297 entity) {
        // Reads the cache without computing anything, so a class that isGunBulletClass has not yet
        // classified counts as false.
        return entity != null && Boolean.TRUE.equals(BULLET_CLASS_CACHE.get(entity.getClass()));
    }

    static boolean isGunBulletClass(Class<?> clazz) {
        // Each class is classified once. computeIfAbsent stores the boolean, so the info log fires
        // only on that first computation.
        return BULLET_CLASS_CACHE.computeIfAbsent(clazz, c -> {
            // Both names are lowercased, so every comparison below is case-insensitive and its
            // literal strings must be lowercase.
            final String name = c.getName().toLowerCase();
            final String simple = c.getSimpleName().toLowerCase();

            // 0. Blocklist core Minecraft entities explicitly
            if (name.startsWith("net.minecraft.")) {
                return false;
            }

            // 1. Warium (crustychunks) munitions.
            if (name.startsWith("net.mcreator.crustychunks.")) {
                // Block all heavy effects, markers, and vehicle components FIRST
                if (simple.contains("marker") || simple.contains("producer") || simple.contains("muzzle") || 
                    simple.contains("pod") || simple.contains("cloud") || simple.contains("detector") ||
                    simple.contains("thermalrad") || simple.contains("effect") || simple.contains("bypass") ||
                    simple.contains("seat") || simple.contains("parachute") || simple.contains("smokestack") ||
                    simple.contains("turret") || simple.contains("debris") || simple.contains("layer") ||
                    simple.contains("model") || simple.contains("hull") || simple.contains("aimerbeam") || 
                    simple.contains("glare")) {
                    return false;
                }
                // Reached only when no exclusion word matched. A class named FireEffect is
                // rejected above even though it contains fire. Broad words such as fire and
                // particle accept almost any remaining class under this prefix.
                boolean isWarium = simple.contains("bullet") || simple.contains("round") || simple.contains("shot") ||
                        simple.contains("projectile") || simple.contains("missile") || simple.contains("shell") ||
                        simple.contains("heat") || simple.contains("torpedo") || simple.contains("rocket") ||
                        simple.contains("grenade") || simple.contains("bomb") || simple.contains("cannon") ||
                        simple.contains("fire") || simple.contains("fragment") || simple.contains("ember") ||
                        simple.contains("particle");
                if (isWarium) {
                    EvveniaMod.LOGGER.info(
                            "[Evvenia] Registered Warium munition class: {}", c.getName());
                }
                return isWarium;
            }

            // 2. Known gun mods whose class name suggests a projectile, plus our own bullet.
            boolean knownGunMod = name.startsWith("com.tacz.") || 
                   name.startsWith("com.vicmatskiv.pointblank.") ||
                   name.startsWith("com.mrcrayfish.") || 
                   name.startsWith("top.theillusivec4.") ||
                   name.startsWith("ttv.migami.jeg.") || 
                   name.startsWith("com.flansmod.") ||
                   name.contains("scguns") || 
                   name.contains("musketmod");
            // Keywords are tested on the simple name only, so a package name containing bullet
            // does not qualify a class. Note that scguns and musketmod above match anywhere in the
            // full name, while the others must be prefixes.
            boolean nameMatch = simple.contains("bullet") || simple.contains("round") || simple.contains("rocket") ||
                                simple.contains("projectile") || simple.contains("missile") || simple.contains("shell") || simple.contains("heat") ||
                                simple.contains("torpedo") || simple.contains("grenade") || simple.contains("bomb");

            // && binds tighter than ||, so this mod's own bullet matches regardless of the two
            // flags. The lowercase literal is needed because name was lowercased.
            boolean isMuni = knownGunMod && nameMatch || name.equals("net.evvenia.entity.projectile.cyberkineticbulletentity");
            if (isMuni) {
                EvveniaMod.LOGGER.info(
                        "[Evvenia] Registered gun bullet entity class: {}", c.getName());
            }
            return isMuni;
        });
    }

    /**
     * Checks if an entity is a Superb Warfare projectile (extends ProjectileEntity or FastThrowableProjectile).
     */
    public static boolean isSuperbWarfareProjectile(class_1297 entity) {
        if (entity == null) return false;
        return isSuperbWarfareClass(entity.getClass());
    }

    static boolean isSuperbWarfareClass(Class<?> clazz) {
        // The walk starts at the class itself. The first matching ancestor caches true, so every
        // subclass of either base counts.
        return SBW_CLASS_CACHE.computeIfAbsent(clazz, type -> {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                String name = current.getName();
                if (name.equals("com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity")
                        || name.equals("com.atsuishio.superbwarfare.entity.projectile.FastThrowableProjectile")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Matches exactly Superbwarfare's ProjectileEntity class. */
    static boolean isSuperbWarfareKineticTracerClass(Class<?> clazz) {
        // Exact match: subclasses of ProjectileEntity and FastThrowableProjectile classes are
        // excluded here, although isSuperbWarfareClass accepts them.
        return clazz.getName().equals("com.atsuishio.superbwarfare.entity.projectile.ProjectileEntity");
    }

    /**
     * Recognizes Point Blank projectiles through their ProjectileLike interface, following
     * the interface chain recursively.
     */
    static boolean isPointBlankNativeModelProjectileClass(Class<?> clazz) {
        // Checks the interfaces declared on the class and on each superclass;
        // isPointBlankProjectileLike then follows superinterfaces depth-first. There is no cache,
        // so the walk repeats on every createState.
        for (Class<?> current = clazz; current != null; current = current.getSuperclass()) {
            for (Class<?> iface : current.getInterfaces())
                if (isPointBlankProjectileLike(iface)) return true;
        }
        return false;
    }

    private static boolean isPointBlankProjectileLike(Class<?> type) {
        if (type.getName().equals("com.vicmatskiv.pointblank.entity.ProjectileLike")) return true;
        for (Class<?> iface : type.getInterfaces())
            if (isPointBlankProjectileLike(iface)) return true;
        return false;
    }

    static boolean isExplosiveClass(Class<?> clazz) {
        if (clazz == null) return false;
        // Uncached name heuristic. rpg is tested on the full lowercased name and the other words
        // on the simple name, so a class named HeatRound counts as explosive.
        final String simple = clazz.getSimpleName().toLowerCase();
        final String full = clazz.getName().toLowerCase();
        return simple.contains("rocket") || full.contains("rpg") || simple.contains("slowprojectile")
                || simple.contains("missile") || simple.contains("bomb") || simple.contains("grenade")
                || simple.contains("heat") || simple.contains("mortar") || simple.contains("torpedo");
    }

    /** Cached lookup of TACZ's {@code explosionDelayCount} field per class. */
    private static final Map<Class<?>, Optional<Field>> TACZ_EXPLOSION_DELAY_FIELDS = new ConcurrentHashMap<>();

    static Field getTaczField(Class<?> clazz) {
        // Same hierarchy walk as the trajectory lookup, but it stops before Object. A missing
        // field caches an empty result and the method returns null.
        return TACZ_EXPLOSION_DELAY_FIELDS.computeIfAbsent(clazz, type -> {
            Class<?> current = type;
            while (current != null && current != Object.class) {
                try {
                    Field field = current.getDeclaredField("explosionDelayCount");
                    field.setAccessible(true);
                    return Optional.of(field);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
            return Optional.empty();
        }).orElse(null);
    }

    /**
     * Per-tick driver for one projectile. A deflection overrides the factor and the zone test;
     * then the state is created, updated or removed according to inZone, and age and fuse counters
     * are held back on stalled steps.
     */
    public static void processBulletTick(class_1297 entity, double factor, boolean inZone) {
        if (entity == null) return;
        final ParryFlight flight = ProjectileDeflectionManager.flight(entity);
        if (flight != null) {
            // Superbwarfare projectiles skip the parry pacing hook; other projectiles implementing
            // ProjectileDilationAccess run it on every tick.
            if (!isSuperbWarfareProjectile(entity) && entity instanceof ProjectileDilationAccess deflected)
                deflected.evvenia$paceParry();
            factor = ProjectileDeflectionManager.movementRatio(entity);
            // The deflection's own ratio decides whether the projectile counts as in a zone,
            // replacing the caller's inZone.
            inZone = factor < 1.0;
            // Deflected JEG bullets outside a zone fly at their native speed.
            if (entity instanceof JegBulletAccess
                    && !inZone
                    && entity.method_18798().method_1027() > 1.0e-9) {
                // Keeps the direction but resets the magnitude to the flight's native speed. The
                // 1e-9 guard avoids normalizing a zero vector.
                entity.method_18799(entity.method_18798().method_1029().method_1021(flight.nativeSpeed()));
            }
        }
        // With modernGunCompat off for this side, only deflected projectiles continue past this
        // point.
        if (!EvveniaServerConfig.forSide(entity.method_73183().method_8608()).modernGunCompat
                && flight == null) return;
        final class_1937 world = entity.method_73183();
        final Map<class_1297, BulletState> states = getStates(world);
        final long worldTick = world.method_75260();

        // Once method_31481 reports the entity gone, its state is dropped and nothing else runs.
        if (entity.method_31481()) {
            states.remove(entity);
            return;
        }

        // Looked up before the zone test so that a mismatched entry is cleared on both the in-zone
        // and exit paths.
        BulletState preExisting = states.get(entity);
        if (preExisting != null && (preExisting.entity != entity || preExisting.world != world)) {
            // State belongs to another entity or world; start over.
            states.remove(entity);
            preExisting = null;
        }
        // Process each entity at most once per world tick.
        if (preExisting != null && !preExisting.beginLogicalTick(worldTick)) return;

        if (inZone) {
            BulletState state = states.get(entity);
            final class_243 currentVel = entity.method_18798();

            if (state == null) {
                final double currentSpeed = currentVel.method_1033();
                // Stationary projectiles get no state.
                if (currentSpeed < 1.0e-6) return;
                // On this first sighting the current speed is taken as the full speed, unless a
                // flight supplies its native speed.
                final double initialSpeed = flight != null ? flight.nativeSpeed() : currentSpeed;
                // The 0.001 check guards the normalization. A speed between 1e-6 and 0.001 makes
                // the full velocity point along the third axis instead.
                final class_243 fullVel = currentSpeed > 0.001
                        ? currentVel.method_1029().method_1021(initialSpeed)
                        : new class_243(0, 0, initialSpeed);
                state = createState(entity, fullVel, factor, flight);
                // Marks this tick as handled, so a second call within the same world tick returns
                // early.
                state.lastWorldTick = worldTick;

                states.put(entity, state);

                // --- Slow down on the first tick! ---
                final double tickSpeed = flight != null ? ProjectileDeflectionManager.speed(entity, flight)
                        : Math.min(fullVel.method_1033() * factor, Math.max(0.04, 0.75 * factor));
                // The speed is the smaller of full speed times factor and max(0.04, 0.75 ×
                // factor). Full speed 5.0 at factor 0.2 gives min(1.0, 0.15) = 0.15; at factor
                // 0.02 the cap floors at 0.04 and 5.0 × 0.02 = 0.1, so 0.04 is used.
                entity.method_18799(fullVel.method_1029().method_1021(tickSpeed));

                // --- Server: mark the motion dirty and send the full velocity to tracking clients ---
                if (world instanceof class_3218 serverWorld) {
                    entity.field_64356 = true;
                    // Tracking clients receive the full velocity so that acceptGunMotion can build
                    // their own state. Classes with no snapshot get no packet.
                    final SyncGunMotionPayload motion = gunMotionSnapshot(entity);
                    if (motion != null) {
                        serverWorld.method_14178()
                                .method_18754(entity, Services.PLATFORM.createClientboundPacket(motion));
                    }
                }
            } else {
                // The factor may change between ticks, so each tick records it for
                // acceptGunMotion.
                state.slowedTicks++;
                state.appliedFactor = factor;
                final class_243 orig = state.originalVelocity;

                // Velocity is recomputed from the stored full velocity on every tick, never from
                // the current one, so dilation does not compound. A near-zero stored velocity
                // leaves the entity's velocity as it is.
                if (orig != null && orig.method_1027() > 0.001) {
                    final class_243 dir = orig.method_1029();
                    final double maxBullet = Math.max(0.04, 0.75 * factor);
                    final double speed = flight != null ? ProjectileDeflectionManager.speed(entity, flight)
                            : Math.min(orig.method_1033() * factor, maxBullet);
                    entity.method_18799(dir.method_1021(speed));
                }
            }

            // Classes declaring explosionDelayCount use the fuse clock; all others use the
            // interval rule below.
            final Field taczDelayField = getTaczField(entity.getClass());
            if (taczDelayField != null) {
                // TACZ: hold age and explosion delay on steps the fuse clock does not advance.
                if (!state.taczClock.advance(effectiveMovementRatio(entity, factor))) {
                    if (entity.field_6012 > 0) entity.field_6012--;
                    // TACZ: push delay counter back so it stalls (server only)
                    if (!world.method_8608()) {
                        try {
                            // Only counters strictly between 0 and Integer.MAX_VALUE are bumped,
                            // so the increment cannot overflow.
                            final int currentDelay = taczDelayField.getInt(entity);
                            if (currentDelay > 0 && currentDelay < Integer.MAX_VALUE) taczDelayField.setInt(entity, currentDelay + 1);
                        } catch (IllegalAccessException ignored) {}
                    }
                }
            } else if (state.slowedTicks > 0) {
                // Other projectiles: let their age advance only once per dilation interval.
                final int dilationInterval = (int) Math.max(1L, Math.round(1.0 / Math.max(0.01, factor)));
                final boolean logicalStep = state.slowedTicks % dilationInterval == 0;
                if (!logicalStep && entity.field_6012 > 0) entity.field_6012--;
            }
            // Refreshed after every in-zone tick so that isStale and the identity check above keep
            // matching.
            state.entity = entity; state.world = world;
        } else {
            // Removing the state first means a later re-entry starts a new state from the velocity
            // current at that time.
            final BulletState removed = states.remove(entity);

            if (removed != null) {
                // Client: snap to the tracked path position when the drift is moderate.
                if (world.method_8608() && removed.trackedPath != null) {
                    final class_243 trueNow = removed.trackedPath.currentPosition();
                    if (trueNow != null && Double.isFinite(trueNow.method_1027())) {
                        // Snaps only when the method_1025 value lies between 0.01 and 256.0;
                        // smaller and larger values leave the position unchanged.
                        final double drift = trueNow.method_1025(entity.method_73189());
                        if (drift > 0.01 && drift < 256.0) {
                            entity.method_5814(trueNow.field_1352, trueNow.field_1351, trueNow.field_1350);
                        }
                    }
                }
                // Restore the full velocity on leaving the zone, except for deflected JEG bullets.
                if (!(entity instanceof JegBulletAccess) || flight == null) {
                    // Restores the stored full velocity. On the server the motion is flagged as
                    // changed, and sync classes also send an exit packet so clients do not keep a
                    // slowed velocity.
                    if (removed.originalVelocity != null) {
                        entity.method_18799(removed.originalVelocity);
                        if (!world.method_8608()) {
                            entity.field_64356 = true;
                            if (world instanceof class_3218 serverWorld
                                    && usesGunMotionSync(entity.getClass().getName())) {
                                final SyncGunMotionPayload exitMotion = new SyncGunMotionPayload(
                                        entity.method_5628(), entity.method_5667(), removed.originalVelocity);
                                serverWorld.method_14178().method_18754(entity,
                                        Services.PLATFORM.createClientboundPacket(exitMotion));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes this side's states whose entities are no longer live in the given world.
     * Runs only once every 20 world ticks.
     */
    public static void prune(class_1937 world) {
        final Map<class_1297, BulletState> states = getStates(world);
        // The tick check runs after the map is chosen. Ticks 0, 20 and 40 prune, while tick 21
        // does nothing.
        if (world.method_75260() % 20L != 0L) return;
        states.entrySet().removeIf(e -> isStale(e.getKey(), e.getValue(), world));
    }

    /**
     * Server counterpart to {@link #prune}: drops every server state whose world is not among
     * the loaded worlds, or that is stale in its own world.
     */
    public static void pruneServer(Iterable<? extends class_1937> loadedWorlds) {
        // Copied into a HashSet so that each server entry gets a constant-time membership check.
        final Set<class_1937> loaded = new HashSet<>();
        for (class_1937 world : loadedWorlds) loaded.add(world);
        SERVER_BULLET_STATES.entrySet().removeIf(e -> {
            final BulletState state = e.getValue();
            // Each entry is tested against its own recorded world, so one call covers states from
            // every loaded world.
            return !loaded.contains(state.world) || isStale(e.getKey(), state, state.world);
        });
    }

    // A state is stale once its entity is removed, has left the world, or no longer matches its key.
    private static boolean isStale(class_1297 entity, BulletState state, class_1937 world) {
        // The final test requires that looking up the key's method_5628 value through method_8469
        // returns the key itself, which catches another object now registered under that value.
        return state.entity == null || state.entity.method_31481() || state.world != world
                || entity != state.entity || state.entity.method_73183() != world
                || world.method_8469(entity.method_5628()) != entity;
    }

    /**
     * The projectile's velocity without dilation: the native-speed heading while deflected,
     * otherwise the stored original velocity, the dilation accessor's value, or its current velocity.
     */
    public static class_243 undilatedVelocity(class_1297 entity) {
        final ParryFlight flight = ProjectileDeflectionManager.flight(entity);
        // Deflected: the current direction at the flight's native speed, ignoring any stored
        // state.
        if (flight != null) return entity.method_18798().method_1029().method_1021(flight.nativeSpeed());
        final BulletState state = getStates(entity.method_73183()).get(entity);
        if (state != null && state.originalVelocity != null) return state.originalVelocity;
        // Untracked projectiles that implement the accessor report through it instead of the map.
        if (entity instanceof ProjectileDilationAccess dilated) return dilated.evvenia$undilatedVelocity();
        return entity.method_18798();
    }

    /**
     * Applies a deflection: on the client the tracked state takes the new direction at native
     * speed and is marked deflected; otherwise the state is dropped.
     */
    public static void turnTrajectory(class_1297 entity, class_243 velocity, ParryFlight flight) {
        final class_1937 world = entity.method_73183();
        final Map<class_1297, BulletState> states = getStates(world);
        final BulletState state = states.get(entity);
        // Client states survive a deflection and take the new heading at native speed. On the
        // server the state is removed, so the next in-zone tick recreates it with deflected set
        // from the flight.
        if (world.method_8608() && state != null) {
            state.originalVelocity = velocity.method_1029().method_1021(flight.nativeSpeed());
            state.deflected = true;
        } else {
            states.remove(entity);
        }
    }

    /** Drop every tracked bullet state on both sides. */
    public static void clear() {
        // Only map entries are dropped; entity velocities are not touched.
        clearClient();
        clearServer();
    }

    /** Drop only the client states. */
    public static void clearClient() {
        CLIENT_BULLET_STATES.clear();
    }

    /** Drop only the server states. */
    public static void clearServer() {
        SERVER_BULLET_STATES.clear();
    }
}
