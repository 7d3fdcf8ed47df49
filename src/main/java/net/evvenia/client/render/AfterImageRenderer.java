/*
 * Records short-lived pose snapshots ("echoes") of players and redraws them as tinted after-images
 * each frame. The record and recordDashTrail paths append snapshots to a per-player PlayerTrail in
 * a shared concurrent map, which render reads, ages, culls and eventually removes. startCollapse
 * switches a trail into a timed mode where echoes slide into the live player, emit particles and
 * are then dropped. Recording always calls resume first, so a new snapshot cancels any running
 * collapse. Rendering goes through one shared buffer set, which is flushed after every frame.
 */
package net.evvenia.client.render;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_7920;
import net.minecraft.class_9381;
import net.minecraft.class_9848;
import net.evvenia.client.compat.FrozenPlayerMesh;
import net.evvenia.client.compat.IrisCompatHelper;
import net.evvenia.client.compat.PlayerMeshCapture;
import net.evvenia.config.EvveniaConfig;

import org.joml.Matrix4f;

public class AfterImageRenderer {
	// Starts pulling the player's echoes back into the player; a trail without echoes stays idle.
	public static void startCollapse(class_742 player) {
		// A null player is ignored, and a missing trail is left alone. An existing trail with no
		// snapshots just has its collapse flag cleared.
		if (player == null) {
			return;
		}
		PlayerTrail trail = trails.get(player.method_5667());
		if (trail != null && !trail.snapshots.isEmpty()) {
			trail.isCollapsing = true;
			trail.collapseStartTime = System.currentTimeMillis();
			// Reset so every echo can trigger its absorb particle again in the new collapse.
			trail.lastAbsorbedIndex = -1;
		} else if (trail != null) {
			trail.isCollapsing = false;
		}
	}

	public static void record(class_742 player) {
		if (player == null) return;
		EvveniaConfig config = EvveniaConfig.get();
		// Turning the feature off wipes every player's trail, not just this one.
		if (!config.afterImagesEnabled) { clear(); return; }
		PlayerTrail trail = trails.computeIfAbsent(player.method_5667(), PlayerTrail::new);
		// Expired echoes are pruned and the trail is cut to the current limit before the new pose
		// is considered.
		trail.prune(System.currentTimeMillis());
		trimToDensity(trail);
		trail.resume();
		long now = System.currentTimeMillis();
		class_243 currentPos = player.method_73189();
		double distSq = currentPos.method_1025(trail.lastRecordedPos);
		float yawDiff = Math.abs(player.method_73188() - trail.lastRecordedYaw);
		double spacingSquared = config.getAfterImageSpacingSquared();
		boolean movedEnough = distSq >= spacingSquared;
		// A sharp turn is recorded at half the usual spacing.
		boolean turnedSharply = yawDiff >= 30.0F && distSq >= spacingSquared * 0.5;
		// Example with spacing squared 1.0: a 0.8-block move (0.64 squared) is recorded only if
		// yaw also changed by at least 30 degrees.
		if (!movedEnough && !turnedSharply) return;
		// Caps sampling at one snapshot per 40 ms, however fast the player moves.
		if (now - trail.lastRecordTime < 40L) return;
		trail.lastRecordTime = now;
		trail.lastRecordedPos = currentPos;
		trail.lastRecordedYaw = player.method_73188();
		ensureModelsLoaded();
		boolean isSlim = player.method_52814().comp_1629() == class_7920.field_41122;
		class_591 model = isSlim ? slimPlayerModel : playerModel;
		trail.append(new PlayerPoseSnapshot(player, model));
	}

	public static void recordDashTrail(class_742 player, class_243 startPos, class_243 endPos, boolean flash) {
		recordDashTrail(player, startPos, endPos, flash, 0.0F);
	}

	/**
	 * Wall runs reuse the dash path with a fixed lean of plus or minus 26 degrees, which gives at
	 * most two echoes.
	 */
	public static void recordWallTrail(class_742 player, class_243 startPos, class_243 endPos, class_243 outward) {
		// Lean away from the wall, on the side given by the run direction against the outward normal.
		float lean = (float) Math.copySign(26.0, endPos.method_1020(startPos).method_1036(outward).field_1351);
		recordDashTrail(player, startPos, endPos, false, lean);
	}

	private static void recordDashTrail(class_742 player, class_243 startPos, class_243 endPos, boolean flash,
			float wallLean) {
		if (player == null) return;
		EvveniaConfig config = EvveniaConfig.get();
		if (!config.afterImagesEnabled) return;
		PlayerTrail trail = trails.computeIfAbsent(player.method_5667(), PlayerTrail::new);
		trail.prune(System.currentTimeMillis());
		trail.resume();
		ensureModelsLoaded();
		class_243 delta = endPos.method_1020(startPos);
		double dist = delta.method_1033();
		int limit = maxSnapshots();
		if (limit <= 0 || dist < 0.01) return;
		// Example: a 5-block normal dash gives ceil(5/1.45) = 4 steps, while a flash dash spaces
		// them every 0.62 blocks; there are never fewer than 3.
		int steps = Math.max(3, (int) Math.ceil(dist / (flash ? 0.62 : 1.45)));
		// The count is also capped by half the snapshot limit, or by 3 with reduced VFX. Wall
		// echoes are capped at 2 (1 reduced) and normal dashes at 5.
		int stepCount = Math.min(config.reducedCombatVfx ? 3 : Math.max(1, limit / 2),
			wallLean != 0.0F ? (config.reducedCombatVfx ? 1 : 2) : flash ? steps : Math.min(5, steps));
		// Heading comes from the horizontal dash direction, falling back to the player's yaw for a
		// near-vertical move.
		float heading = delta.method_37268() < 1e-06 ? player.method_73188()
			: (float) Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350));
		long now = System.currentTimeMillis();
		PlayerPoseSnapshot base = new PlayerPoseSnapshot(player,
			player.method_52814().comp_1629() == class_7920.field_41122 ? slimPlayerModel : playerModel);
		// Echoes are spread along the dash with a smoothstep curve and slightly staggered timestamps.
		for (int i = 0; i < stepCount; i++) {
			// Example with 4 echoes: phases 0, 1/3, 2/3 and 1 give smoothstep positions 0, 0.259,
			// 0.741 and 1 times 94% of the dash. Timestamps are now plus 0, 45, 89 and 134 ms.
			float phase = stepCount == 1 ? 0.5F : (float) i / (stepCount - 1);
			double path = phase * phase * (3.0F - 2.0F * phase);
			class_243 interpPos = startPos.method_1019(delta.method_1021(path * 0.94));
			long snapshotTime = now + Math.round(phase * (wallLean != 0.0F ? 35 : 134));
			PlayerPoseSnapshot snapshot = base.alongDash(interpPos, snapshotTime, phase, heading, flash, wallLean);
			trail.append(snapshot);
		}
		// Updating the record state means the next regular record measures spacing from the dash
		// end.
		trail.lastRecordedPos = endPos;
		trail.lastRecordTime = now;
		trail.lastRecordedYaw = player.method_73188();
	}

	// --- Data Structures ---
	public static class PlayerTrail {
		/**
		 * Map key this trail was created under.
		 */
		public final UUID playerUuid;
		/**
		 * Ordered oldest first; append evicts from the front.
		 */
		public final LinkedList<PlayerPoseSnapshot> snapshots = new LinkedList<>();
		public long lastRecordTime = 0;
		public class_243 lastRecordedPos = class_243.field_1353;
		public float lastRecordedYaw = 0;
		public boolean isCollapsing = false;
		public long collapseStartTime = 0;
		/**
		 * Lowest snapshot index that has already fired its absorb particle during the current
		 * collapse, or -1 before any has.
		 */
		public int lastAbsorbedIndex = -1;

		public PlayerTrail(UUID playerUuid) {
			this.playerUuid = playerUuid;
		}

		public boolean hasSnapshots() {
			return !snapshots.isEmpty();
		}

		void resume() {
			isCollapsing = false;
			lastAbsorbedIndex = -1;
		}

		/**
		 * Evicts the oldest echoes first, so the new one fits within the configured limit.
		 */
		void append(PlayerPoseSnapshot snapshot) {
			while (snapshots.size() >= maxSnapshots()) {
				snapshots.removeFirst();
			}
			snapshots.addLast(snapshot);
		}

		/**
		 * Dash echoes (dashPhase at or above 0) expire after 760 ms. Regular echoes expire after
		 * 1400 ms unless persistent after-images are on.
		 */
		void prune(long now) {
			boolean persistent = EvveniaConfig.get().persistentAfterImages;
			snapshots.removeIf(snapshot ->
				snapshot.dashPhase >= 0.0F
					? now - snapshot.timestamp >= DASH_ECHO_LIFETIME_MS
					: !persistent && now - snapshot.timestamp >= IDLE_FRESH_MS
			);
		}
	}

	// Echo lifetimes: dash echoes live 760 ms and fade out over their last 460 ms.
	private static final long DASH_ECHO_LIFETIME_MS = 760L;
	private static final long DASH_ECHO_FADE_MS = 460L;
	private static final long IDLE_FRESH_MS = 1400L;
	/**
	 * Example: a regular echo aged 700 ms gives 1 - 700/1400 = 0.5. A dash echo aged 500 ms gives
	 * (1 - 500/1400) * (260/460), about 0.36. Ages outside 0 to 760 give 0.
	 */
	static float echoOpacity(boolean dash, long age) {
		if (!dash) { return EvveniaConfig.get().persistentAfterImages ? 1.0F : Math.max(0.0F, Math.min(1.0F, 1.0F - age / (float)IDLE_FRESH_MS)); }
		if (age < 0L || age >= DASH_ECHO_LIFETIME_MS) { return 0.0F; }
		return (1.0F - age / (float)IDLE_FRESH_MS) * Math.min(1.0F, (DASH_ECHO_LIFETIME_MS - age) / (float)DASH_ECHO_FADE_MS);
	}
	/**
	 * Written by the record paths and read and pruned by render, hence the concurrent map.
	 */
	private static final Map<UUID, PlayerTrail> trails = new ConcurrentHashMap<>();

	/**
	 * If no trail has snapshots, this also clears PlayerMeshCapture as a side effect.
	 */
	public static boolean hasSnapshots() {
		for (PlayerTrail trail : trails.values()) {
			if (trail.hasSnapshots())
				return true;
		}
		PlayerMeshCapture.clear();
		return false;
	}

	public static boolean hasTrail(UUID uuid) {
		if (uuid == null)
			return false;
		PlayerTrail trail = trails.get(uuid);
		return trail != null && trail.hasSnapshots();
	}

	public static boolean isCollapsing(UUID uuid) {
		if (uuid == null)
			return false;
		PlayerTrail trail = trails.get(uuid);
		return trail != null && trail.isCollapsing;
	}

	/**
	 * Reports the local client player's collapse state, or false while no player exists.
	 */
	public static boolean isCollapsing() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null)
			return false;
		return isCollapsing(client.field_1724.method_5667());
	}

	// --- Constants ---
	public static final long COLLAPSE_TOTAL_DURATION_MS = 450;
	/**
	 * 2.5 blocks squared; used for the first-person near-camera checks.
	 */
	private static final double FIRST_PERSON_CLEARANCE_SQUARED = 6.25;

	// --- Rendering Resources ---
	public static final class_2960 GHOST_TEXTURE = class_2960.method_60655("evvenia",
		"textures/entity/evvenia_ghost.png");

	/**
	 * Loaded lazily and shared by every echo, so each draw overwrites all of its part transforms
	 * first.
	 */
	private static class_591 playerModel;
	private static class_591 slimPlayerModel;
	private static final class_5601 PLAYER_SLIM_LAYER = new class_5601(
		class_2960.method_60656("player_slim"), "main");
	/**
	 * RGBA, used for dash echoes in place of the palette: cyan for the first part of a dash, white
	 * after phase 0.55, violet for flash dashes.
	 */
	private static final float[] DASH_CYAN = {0.61F, 0.87F, 1.00F, 0.81F};
	private static final float[] DASH_WHITE = {0.82F, 0.97F, 1.00F, 0.94F};
	private static final float[] FLASH_VIOLET = {0.66F, 0.36F, 1.00F, 0.94F};

	// Neon palette, newest echo first; alpha falls toward the oldest echo
	private static final float[][] PALETTE = {
		{ 0.00f, 0.95f, 1.00f, 0.75f },
		{ 0.00f, 0.88f, 1.00f, 0.70f },
		{ 0.10f, 0.98f, 0.60f, 0.65f },
		{ 0.22f, 1.00f, 0.08f, 0.60f },
		{ 0.35f, 0.95f, 0.05f, 0.55f },
		{ 0.70f, 0.90f, 0.00f, 0.50f },
		{ 1.00f, 0.85f, 0.00f, 0.45f },
		{ 1.00f, 0.55f, 0.00f, 0.40f },
		{ 1.00f, 0.20f, 0.20f, 0.35f },
		{ 1.00f, 0.00f, 0.50f, 0.32f },
		{ 0.95f, 0.00f, 0.70f, 0.28f },
		{ 0.80f, 0.05f, 0.95f, 0.24f },
		{ 0.60f, 0.10f, 1.00f, 0.20f },
		{ 0.40f, 0.20f, 1.00f, 0.16f },
		{ 0.15f, 0.40f, 1.00f, 0.12f },
		{ 0.00f, 0.60f, 1.00f, 0.08f },
	};

	// --- API ---
	private static int maxSnapshots() { return EvveniaConfig.get().getAfterImageSnapshotLimit(); }

	/**
	 * Needed because the limit comes from config and can drop while a trail already holds more.
	 */
	private static void trimToDensity(PlayerTrail trail) {
		int limit = maxSnapshots();
		while (trail.snapshots.size() > limit) {
			trail.snapshots.removeFirst();
		}
	}

	/**
	 * Only playerModel is checked. If the loader is unavailable, both models stay null and
	 * rendering returns early.
	 */
	private static void ensureModelsLoaded() {
		if (playerModel != null) return;
		class_310 client = class_310.method_1551();
		class_5599 loader = client.method_31974();
		if (loader != null) {
			playerModel = new class_591(loader.method_32072(class_5602.field_27577), false);
			slimPlayerModel = new class_591(loader.method_32072(PLAYER_SLIM_LAYER), true);
		}
	}

	/**
	 * Takes the shortest way round. Example: from 170 to -170, the wrapped difference is 20, so
	 * the yaw turns through 180 rather than back 340 degrees.
	 */
	private static float lerpAngleDegrees(float start, float end, float delta) {
		float wrapped = ((end - start) % 360.0F + 540.0F) % 360.0F - 180.0F;
		return start + wrapped * delta;
	}

	/**
	 * Holder class, so the buffers are created only on first access to INSTANCE.
	 */
	private static final class TrailBuffers {
		private static final AfterImageBuffers INSTANCE = new AfterImageBuffers();
	}

	/**
	 * Builds a frustum from the current model-view and projection matrices, placed at the camera
	 * position.
	 */
	public static void render(class_4587 matrices, class_4184 camera, float tickDelta, Matrix4f projection) {
		class_4604 frustum = new class_4604(matrices.method_23760().method_23761(), projection);
		class_243 pos = camera.method_71156();
		frustum.method_23088(pos.field_1352, pos.field_1351, pos.field_1350);
		render(matrices, camera, tickDelta, frustum);
	}

	public static void render(class_4587 matrices, class_4184 camera, float tickDelta, class_4604 frustum) {
		// Nothing is drawn while IrisCompatHelper reports a shadow pass.
		if (IrisCompatHelper.isRenderingShadowPass()) return;
		AfterImageBuffers buffers = TrailBuffers.INSTANCE;
		// The finally block flushes whatever was queued even if drawing throws partway through.
		try { renderTrails(matrices, buffers, camera, tickDelta, frustum); }
		finally { buffers.draw(); }
	}

	private static void renderTrails(class_4587 matrices, class_4597 consumers, class_4184 camera,
			float tickDelta, class_4604 frustum) {
		// Identity set: poses are matched by reference, not equals.
		Set<PlayerMeshCapture.Pose> retainedPoses =
			Collections.newSetFromMap(new IdentityHashMap<>());
		for (PlayerTrail trail : trails.values()) {
			for (PlayerPoseSnapshot snapshot : trail.snapshots) {
				if (snapshot.customPose != null) {
					retainedPoses.add(snapshot.customPose);
				}
			}
		}
		// Runs before the empty check, so PlayerMeshCapture gets the current set every frame, even
		// an empty one.
		PlayerMeshCapture.retainPoses(retainedPoses);
		if (trails.isEmpty()) return;
		class_310 client = class_310.method_1551();
		EvveniaConfig config = EvveniaConfig.get();
		if (!config.afterImagesEnabled) { clear(); return; }
		ensureModelsLoaded();
		if (playerModel == null || slimPlayerModel == null) return;
		class_243 cameraPos = camera.method_71156();
		long now = System.currentTimeMillis();
		boolean reduced = config.reducedCombatVfx;
		// Per-frame limits on drawn echoes, captured mesh vertices and collapse bursts.
		boolean firstPerson = client.field_1724 != null && client.field_1690.method_31044().method_31034();
		// Reduced VFX lowers the echo, mesh-vertex and burst budgets; all are shared across every
		// trail this frame.
		int echoBudget = reduced ? 28 : 72;
		int meshVertexBudget = reduced ? 60_000 : 240_000;
		int collapseBursts = reduced ? 2 : 5;
		ArrayList<Map.Entry<UUID, PlayerTrail>> ordered = new ArrayList<>(trails.entrySet());
		// Nearest trails first, so the shared budgets go to echoes closest to the camera.
		ordered.sort(Comparator.comparingDouble(entry -> entry.getValue().lastRecordedPos.method_1025(cameraPos)));
		for (Map.Entry<UUID, PlayerTrail> entry : ordered) {
			UUID uuid = entry.getKey();
			PlayerTrail trail = entry.getValue();
			class_742 player = null;
			if (client.field_1724 != null && client.field_1724.method_5667().equals(uuid)) {
				player = client.field_1724;
			} else if (client.field_1687 != null) {
				class_1657 p = client.field_1687.method_18470(uuid);
				if (p instanceof class_742 sp) player = sp;
			}
			// Two-argument remove drops the entry only if it still maps to this trail object.
			if (player == null) { trails.remove(uuid, trail); continue; }
			boolean local = firstPerson && player == client.field_1724;
			if (trail.isCollapsing) {
				long elapsed = now - trail.collapseStartTime;
				// A finished collapse ends with a bounded particle burst near the camera,
				// then the trail is removed.
				if (elapsed >= COLLAPSE_TOTAL_DURATION_MS || trail.snapshots.isEmpty()) {
					// Bursts skip the local first-person player and trails over 48 blocks away.
					// They stop once this frame's burst budget is spent.
					class_1937 world = player.method_73183();
					if (!local && world != null && collapseBursts > 0 &&
						(entry.getValue().lastRecordedPos.method_1025(cameraPos) <= 48.0 * 48.0)) {
						collapseBursts--;
						for (int k = 0; k < (reduced ? 4 : 12); k++) {
							world.method_8406(class_2398.field_29644,
								player.method_23317(), player.method_23318() + 1.0, player.method_23321(),
								(world.field_9229.method_43058() - 0.5) * 0.4,
								(world.field_9229.method_43058() - 0.5) * 0.4,
								(world.field_9229.method_43058() - 0.5) * 0.4);
						}
						world.method_8406(class_9381.method_58256(class_2398.field_17909, -1),
							player.method_23317(), player.method_23318() + 1.0, player.method_23321(), 0.0, 0.0, 0.0);
					}
					trails.remove(uuid, trail);
					continue;
				}
			} else {
				trail.prune(now);
				if (trail.snapshots.isEmpty()) continue;
			}
			// Trails are also skipped when the local player has first-person echoes off or when
			// the echo budget is used up.
			if (local && !config.firstPersonAfterImages || echoBudget == 0 || trail.lastRecordedPos.method_1025(cameraPos) > 48.0 * 48.0) continue;
			boolean isSlim = player.method_52814().comp_1629() == class_7920.field_41122;
			class_591 model = isSlim ? slimPlayerModel : playerModel;
			class_2960 playerSkin = player.method_52814().comp_1626().comp_3627();
			class_243 playerPos = player.method_73189();
			float playerBodyYaw = player.method_73188();
			class_1937 world = player.method_73183();
			// Runs from 0 to 1 over COLLAPSE_TOTAL_DURATION_MS.
			float collapseProgress = trail.isCollapsing
				? Math.min(1.0F, (float)(now - trail.collapseStartTime) / COLLAPSE_TOTAL_DURATION_MS)
				: 0.0F;
			// Limits echoes drawn this frame if the configured limit has dropped.
			trimToDensity(trail);
			int count = trail.snapshots.size();
			// Echoes merge newest first, so those merged since the last frame lie below the lowest
			// index already absorbed.
			int absorbedFrom = trail.lastAbsorbedIndex < 0 ? count : trail.lastAbsorbedIndex;
			for (int step = 0; step < count && echoBudget > 0; step++) {
				// Normal trails draw newest first, so budget cuts drop the oldest. Collapsing
				// trails walk oldest first.
				int i = trail.isCollapsing ? step : count - 1 - step;
				PlayerPoseSnapshot snap = trail.snapshots.get(i);
				long age = now - snap.timestamp;
				boolean dashEcho = snap.dashPhase >= 0.0F;
				// Dash echoes stamped in the future have a negative age, so they stay hidden until
				// their stagger time; skipping them here costs no budget.
				if (dashEcho && (age < 0L || age >= DASH_ECHO_LIFETIME_MS)) continue;
				echoBudget--;
				double renderX;
				double renderY;
				double renderZ;
				float renderBodyYaw;
				float alphaMultiplier;
				if (trail.isCollapsing) {
					// Newer echoes start and finish merging earlier. With 5 echoes, the newest
					// merges over progress 0 to 0.5 and the oldest over 0.32 to 0.82.
					float stagger = (float) (count - 1 - i) / Math.max(1, count);
					float startAt = stagger * 0.4F;
					float endAt = startAt + 0.5F;
					if (collapseProgress >= endAt) {
						// The echo has merged into the player; emit a single particle once.
						if (i < absorbedFrom) {
							// The walk is oldest first, so the first echo absorbed this frame has
							// the lowest index.
							if (trail.lastAbsorbedIndex < 0 || i < trail.lastAbsorbedIndex) trail.lastAbsorbedIndex = i;
							if (!local && world != null) {
								world.method_8406(class_2398.field_29644,
									player.method_23317() + (world.field_9229.method_43058() - 0.5) * 0.35,
									player.method_23318() + 0.4 + world.field_9229.method_43058() * 1.2,
									player.method_23321() + (world.field_9229.method_43058() - 0.5) * 0.35,
									0.0, 0.03, 0.0);
							}
						}
						continue;
					}
					if (collapseProgress <= startAt) {
						renderX = snap.pos.field_1352; renderY = snap.pos.field_1351; renderZ = snap.pos.field_1350;
						renderBodyYaw = snap.bodyYaw; alphaMultiplier = 1.0F;
					} else {
						// Cubic ease-in: the echo leaves slowly, then snaps into the player.
						float u = (collapseProgress - startAt) / 0.5F;
						float ease = u * u * u;
						renderX = snap.pos.field_1352 + (playerPos.field_1352 - snap.pos.field_1352) * ease;
						renderY = snap.pos.field_1351 + (playerPos.field_1351 - snap.pos.field_1351) * ease;
						renderZ = snap.pos.field_1350 + (playerPos.field_1350 - snap.pos.field_1350) * ease;
						renderBodyYaw = lerpAngleDegrees(snap.bodyYaw, playerBodyYaw, ease);
						// Example: ease 0 gives min(1, 1.2) = 1, and ease 1 gives 0.84.
						alphaMultiplier = Math.min(1.0F, (1.0F - ease * 0.3F) * 1.2F);
					}
				} else {
					// Echoes are dropped once their fade falls to 0.01 or below.
					float life = echoOpacity(dashEcho, age);
					if (life <= 0.01F) continue;
					renderX = snap.pos.field_1352; renderY = snap.pos.field_1351; renderZ = snap.pos.field_1350;
					renderBodyYaw = snap.bodyYaw; alphaMultiplier = life;
				}
				// In first person, echoes too close to the camera are skipped so they don't cover the view.
				double cameraDistanceSquared = local
					? cameraPos.method_1028(renderX, renderY, renderZ) : Double.POSITIVE_INFINITY;
				// Non-local echoes use an infinite distance, so this check and the radius check
				// below never skip them.
				if (cameraDistanceSquared <= FIRST_PERSON_CLEARANCE_SQUARED) continue;
				// Echoes within about 0.35 blocks of the live player are skipped.
				if (!trail.isCollapsing && playerPos.method_1028(renderX, renderY, renderZ) < 0.12) continue;
				// Maps age rank onto the palette: with 5 echoes the newest (i = 4) gets entry 0
				// and the oldest gets entry 15.
				int colorIdx = count <= 1 ? 0 : ((count - 1 - i) * (PALETTE.length - 1)) / (count - 1);
				float[] baseColor = dashEcho ? (snap.flashDash ? FLASH_VIOLET : snap.dashPhase < 0.55F ? DASH_CYAN : DASH_WHITE) : PALETTE[colorIdx];
				float alpha = baseColor[3] * alphaMultiplier;
				// During a collapse, dash echoes still fade toward the end of their 760 ms life.
				if (dashEcho && trail.isCollapsing) alpha *= Math.min(1.0F, (DASH_ECHO_LIFETIME_MS - age) / (float)DASH_ECHO_FADE_MS);
				int neonR = (int)(baseColor[0] * 255);
				int neonG = (int)(baseColor[1] * 255);
				int neonB = (int)(baseColor[2] * 255);
				int neonA = (int)(alpha * 255);
				// Draws a thin two-strand wake from the previous echo to this one, in
				// camera-relative coordinates.
				if (!trail.isCollapsing && i > 0) {
					class_243 previous = trail.snapshots.get(i - 1).pos;
					class_243 here = new class_243(renderX, renderY, renderZ);
					double gap = here.method_1025(previous);
					// Squared gap between 0.02 and 6.25, roughly 0.14 to 2.5 blocks. Longer jumps
					// and near-duplicates get no wake.
					if (gap > .02 && gap < 6.25 && (!local || previous.method_1025(cameraPos) > FIRST_PERSON_CLEARANCE_SQUARED)) {
						class_243 start = previous.method_1031(0, 1.15, 0).method_1020(cameraPos);
						class_243 end = here.method_1031(0, 1.15, 0).method_1020(cameraPos);
						// Normalized cross product of the segment and the direction to its end, so
						// the strip is perpendicular to both the segment and the line of sight.
						class_243 side = end.method_1020(start).method_1036(end).method_1029();
						class_4588 wake = consumers.method_73477(class_12249.method_76003());
						BulletTracerRenderer.quad(wake, matrices, start, end, side, .025f, neonR, neonG, neonB, 0, neonA / 3);
						BulletTracerRenderer.quad(wake, matrices, start.method_1031(0, -.70, 0), end.method_1031(0, -.70, 0), side,
							.008f, 160, 250, 255, 0, neonA / 2);
					}
				}
				// A captured mesh is used when the snapshot holds one; otherwise the shared model
				// is posed below.
				FrozenPlayerMesh mesh = snap.customPose == null ? null
					: snap.customPose.resolve(player, tickDelta, matrices, cameraPos);
				// Captured meshes are drawn within a per-frame vertex budget.
				double radius = mesh == null ? 2.5 : mesh.radius() * (dashEcho ? 1.22 : 1.0) + 0.05;
				// A camera inside the echo's bounding sphere skips it, which applies only to the
				// local first-person player.
				if (cameraDistanceSquared <= radius * radius) continue;
				if (frustum != null && !frustum.method_23093(new class_238(
					renderX - radius, renderY - radius, renderZ - radius,
					renderX + radius, renderY + radius, renderZ + radius))) continue;
				boolean hasMesh = mesh != null;
				class_4588 buffer;
				// A mesh larger than the remaining vertex budget is not drawn, and the model path
				// below is not used for it either.
				if (hasMesh && mesh.vertexCount() > 0 && mesh.vertexCount() <= meshVertexBudget) {
					meshVertexBudget -= mesh.vertexCount();
					matrices.method_22903();
					try {
						matrices.method_22904(renderX - cameraPos.field_1352, renderY - cameraPos.field_1351,
							renderZ - cameraPos.field_1350);
						// Dash meshes are turned to the echo yaw, leaned, then turned back by the
						// captured body yaw. Regular meshes just get the net yaw difference.
						if (dashEcho) {
							float drive = (float) Math.sin(Math.PI * snap.dashPhase);
							matrices.method_22907(class_7833.field_40716.rotationDegrees(-renderBodyYaw));
							applyDashLean(matrices, snap, drive);
							matrices.method_22907(class_7833.field_40716.rotationDegrees(snap.customPose.bodyYaw()));
						} else {
							matrices.method_22907(class_7833.field_40716.rotationDegrees(
								snap.customPose.bodyYaw() - renderBodyYaw));
						}
						// The push/pop pair sits in try/finally so the matrix stack stays balanced
						// if replay throws.
						mesh.replay(matrices, texture -> consumers.method_73477(class_12249.method_76000(texture)),
							neonR, neonG, neonB, neonA);
					} finally { matrices.method_22909(); }
				}
				// Model fallback: the shared model takes on every saved part transform, then is
				// tinted with the neon ARGB color.
				if (!hasMesh) {
				int argb = class_9848.method_61324(neonA, neonR, neonG, neonB);
				buffer = consumers.method_73477(class_12249.method_76000(playerSkin));
				matrices.method_22903();
				double x = renderX - cameraPos.field_1352;
				double y = renderY - cameraPos.field_1351;
				double z = renderZ - cameraPos.field_1350;
				matrices.method_22904(x, y, z);
				// The model is picked by the live player's skin type, not by the snapshot's.
				matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - renderBodyYaw));
				if (dashEcho) { float drive = (float) Math.sin(Math.PI * snap.dashPhase); applyDashLean(matrices, snap, drive); }
				matrices.method_22905(-1.0F, -1.0F, 1.0F);
				matrices.method_46416(0.0F, -1.501F, 0.0F);
				model.field_3398.method_32085(snap.headTransform);
				model.field_3394.method_32085(snap.hatTransform);
				model.field_3391.method_32085(snap.bodyTransform);
				model.field_3401.method_32085(snap.rightArmTransform);
				model.field_27433.method_32085(snap.leftArmTransform);
				model.field_3392.method_32085(snap.rightLegTransform);
				model.field_3397.method_32085(snap.leftLegTransform);
				model.field_3483.method_32085(snap.jacketTransform);
				model.field_3484.method_32085(snap.leftSleeveTransform);
				model.field_3486.method_32085(snap.rightSleeveTransform);
				model.field_3482.method_32085(snap.leftPantsTransform);
				model.field_3479.method_32085(snap.rightPantsTransform);
				// Dash echoes swing legs and arms along the stride; a flash dash raises the right arm.
				if (dashEcho) {
					// Example: stride is cos(phase times pi), so legs swing 0.92 one way at phase
					// 0, sit level at 0.5 and reverse at 1.
					float stride = (float) Math.cos(snap.dashPhase * Math.PI);
					float left = 0.92F * stride, right = -0.92F * stride;
					float leftArm = -0.74F * stride;
					// A flash dash sweeps the right arm from -1.50 at the start to -0.25 at the
					// end.
					float rightArm = snap.flashDash ? -1.50F + snap.dashPhase * 1.25F : 0.74F * stride;
					model.field_3397.field_3654 = model.field_3482.field_3654 = left;
					model.field_3392.field_3654 = model.field_3479.field_3654 = right;
					model.field_27433.field_3654 = model.field_3484.field_3654 = leftArm;
					model.field_3401.field_3654 = model.field_3486.field_3654 = rightArm;
					model.field_3401.field_3674 = model.field_3486.field_3674 = snap.flashDash ? 0.65F : 0.16F;
				}
				model.method_2805(true);
				model.method_62100(matrices, buffer, 0xF000F0, class_4608.field_21444, argb);
				matrices.method_22909();
				}
			}
		}
	}

	// Tilts a dash echo: sideways for wall runs, otherwise a forward lean with a stretch along the dash.
	private static void applyDashLean(class_4587 matrices, PlayerPoseSnapshot snap, float drive) {
		// Wall echoes only roll sideways by their fixed lean.
		if (snap.wallLean != 0.0F) {
			matrices.method_22907(class_7833.field_40718.rotationDegrees(snap.wallLean));
		} else {
			// drive is sin(phase times pi), which peaks mid-dash. Pitch goes from -25 at phase 0
			// to -33.5 at 0.5 and 14 at phase 1.
			matrices.method_22907(class_7833.field_40714.rotationDegrees(-25.0F + 39.0F * snap.dashPhase - 28.0F * drive));
			// Narrows slightly and stretches up to 21% along the dash axis at mid-dash.
			matrices.method_22905(0.94F, 0.97F, 1.0F + 0.21F * drive);
		}
	}

	/**
	 * Drops every trail and also clears PlayerMeshCapture.
	 */
	public static void clear() { trails.clear(); PlayerMeshCapture.clear(); }
	/**
	 * Removes one player's trail only; PlayerMeshCapture is left as is.
	 */
	public static void clear(UUID uuid) { if (uuid != null) trails.remove(uuid); }
}
