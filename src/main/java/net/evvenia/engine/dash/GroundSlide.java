/*
 * Runs a server-side ground slide that starts from a sprint and moves the player each tick along a
 * fixed heading. Its speed eases down over the configured slowdown ticks, and the slide ends when
 * the floor, the feature switch or the travel check fails. start sets the shared direction,
 * currentSpeed and previous fields, tick advances them, and finish or stop end the slide. finish
 * can leave a short exit window in which jump still launches from the recorded point, and clear
 * resets all of this state together.
 */
package net.evvenia.engine.dash;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.network.DashFeedbackPayload;

/** Sprint-started ground slide with a short jump window after leaving the floor. */
final class GroundSlide {
	record Hop(double launchY, class_243 momentum) {}

	private static final int EXIT_JUMP_TICKS = 6;

	private class_243 direction;
	private int age;
	private double currentSpeed;
	private class_243 previous;
	private class_243 exitPosition;
	private long exitJumpUntil;

	boolean start(class_3222 player, class_243 requested) {
		if (!player.method_5624() || player.method_6115() || !valid(player)) return false;
		EvveniaServerConfig config = EvveniaServerConfig.get();
		// The first step uses the full curve: speed(slowdownTicks) gives a remaining of 1, so 0.72
		// times the distance multiplier.
		double speed = speed(config.groundSlideSlowdownTicks, config);
		class_243 origin = player.method_73189();
		class_243 wanted = origin.method_1019(requested.method_1021(speed));
		class_238 slideBox = player.method_18377(class_4050.field_18079).method_30757(origin);
		class_243 end = DashManager.sweep(player, origin, wanted, false, slideBox);
		// There is no slide if the sweep with the slide pose box cannot move the player at all.
		if (end.equals(origin)) return false;

		clear();
		direction = requested;
		currentSpeed = speed;
		previous = origin;
		player.method_18380(class_4050.field_18079);
		moveOnGround(player, end.method_1020(origin));
		DashManager.feedback(player, origin, end, DashFeedbackPayload.SLIDE_START, player.method_36454());
		return true;
	}

	void tick(class_3222 player) {
		if (!active()) return;
		EvveniaServerConfig config = EvveniaServerConfig.get();
		// Being farther than 3 blocks times the multiplier (at least 1) from the last sampled
		// point ends the slide; a multiplier of 2 gives 6, compared squared as 36.
		double maxPathLengthSq = 3.0 * Math.max(1.0, config.groundSlideDistanceMultiplier);
		maxPathLengthSq *= maxPathLengthSq;
		class_243 origin = player.method_73189();
		if (!canSlide(player) || previous.method_1025(origin) > maxPathLengthSq) {
			stop(player);
			return;
		}
		if (!hasFloor(player)) {
			// Leaving the floor keeps an exit jump window only when the rise from the last sampled
			// point is small enough for justLeftGround.
			class_243 launch = justLeftGround(origin, previous) ? previous : null;
			finish(player, launch);
			return;
		}

		age++;
		currentSpeed = nextSpeed(age, currentSpeed, config);

		class_243 goal = origin.method_1019(direction.method_1021(currentSpeed));
		class_243 end = DashManager.sweep(player, origin, goal, false);
		
		// previous is resampled every third tick and serves as both the travel-limit reference and
		// the launch point; a trail effect is emitted only if the movement since then exceeds the
		// 0.0025 threshold.
		if (age % 3 == 0) {
			class_243 movement = origin.method_1020(previous);
			if (movement.method_37268() > 0.0025) DashManager.feedback(player, previous, origin, DashFeedbackPayload.PARKOUR_SLIDE, player.method_36454());
			previous = origin;
		}
		moveOnGround(player, end.method_1020(origin));
	}

	private static void moveOnGround(class_3222 player, class_243 movement) {
		WallMovement.applyVelocity(player, movement.method_1031(0.0, -0.08, 0.0));
	}

	/**
	 * Probes a thin volume reaching 0.12 below the player's box and inset by 0.02 at the sides; a
	 * floor is found only when that volume is loaded and the world returns at least one entry for
	 * it.
	 */
	private static boolean hasFloor(class_3222 player) {
		class_238 box = player.method_5829();
		class_238 support = new class_238(
				box.field_1323 + 0.02,
				box.field_1322 - 0.12,
				box.field_1321 + 0.02,
				box.field_1320 - 0.02,
				box.field_1322,
				box.field_1324 - 0.02);
		class_3218 world = player.method_51469();
		return DashManager.isLoaded(world, support)
				&& world.method_20812(player, support).iterator().hasNext();
	}

	private static boolean canSlide(class_3222 player) {
		return WallMovement.canUse(player) && EvveniaServerConfig.get().groundSlideEnabled;
	}

	static boolean valid(class_3222 player) {
		return player.method_24828() && canSlide(player);
	}

	boolean canJump(class_3222 player) {
		return active() || (
								   exitPosition != null
										   && player.method_51469().method_75260() < exitJumpUntil
										   && player.method_73189().method_1025(exitPosition) <= 9.0);
	}

	Hop jump(class_3222 player) {
		// This is computed before stop or clear run, because both of them zero direction and
		// currentSpeed.
		class_243 jumpVelocity = jumpVelocity(direction, currentSpeed, EvveniaServerConfig.get().groundSlideJumpLift);
		class_243 horizontal = jumpVelocity.method_18805(1.0, 0.0, 1.0);
		class_243 launch = active() ? previous : exitPosition;
		if (active()) stop(player);
		else clear();
		if (!canSlide(player)) return null;
		class_243 origin = player.method_73189();
		// If the player is already airborne, no velocity is applied, and a hop is reported only
		// when the rise from the launch point passes justLeftGround.
		if (!player.method_24828() && !hasFloor(player)) {
			return justLeftGround(origin, launch) ? new Hop(launch.field_1351, horizontal) : null;
		}
		class_238 clearance = player.method_18377(class_4050.field_18076).method_30757(origin);
		class_243 rise = new class_243(0.0, jumpVelocity.field_1351, 0.0);
		if (!DashManager.sweep(player, origin, origin.method_1019(rise), false, clearance)
				.equals(origin.method_1019(rise))) return null;
		class_243 wanted = origin.method_1019(jumpVelocity);
		class_243 sweep = DashManager.sweep(player, origin, wanted, false, clearance);
		// Blocked forward path: jump straight up instead.
		if (!sweep.equals(wanted)) jumpVelocity = rise;
		player.method_18380(class_4050.field_18076);
		player.method_24830(false);
		WallMovement.applyVelocity(player, jumpVelocity);
		return new Hop(origin.field_1351, horizontal);
	}

	boolean active() {
		return direction != null && exitPosition == null;
	}

	void finish(class_3222 player) {
		class_243 launch = canSlide(player) && hasFloor(player) ? player.method_73189() : null;
		finish(player, launch);
	}

	private void finish(class_3222 player, class_243 launch) {
		// stop clears the heading and speed, so they are saved first and restored for the exit
		// jump window when a launch point exists.
		class_243 heading = direction;
		double speed = currentSpeed;
		stop(player);
		if (launch != null) {
			direction = heading;
			currentSpeed = speed;
			exitPosition = launch;
			exitJumpUntil = player.method_51469().method_75260() + EXIT_JUMP_TICKS;
		}
	}

	/**
	 * A launch point counts only within 3 blocks (squared distance 9) and when the player is
	 * between 0.05 and 0.75 above it.
	 */
	private static boolean justLeftGround(class_243 current, class_243 launch) {
		if (launch == null || current.method_1025(launch) > 9.0) return false;
		double rise = current.field_1351 - launch.field_1351;
		return rise >= 0.05 && rise <= 0.75;
	}

	void stop(class_3222 player) {
		clear();
		class_243 here = player.method_73189();
		DashManager.feedback(player, here, here, DashFeedbackPayload.SLIDE_STOP, player.method_36454());
	}

	void clear() {
		age = 0;
		currentSpeed = 0.0;
		previous = null;
		direction = null;
		exitPosition = null;
	}

	static double speed(int ticks, EvveniaServerConfig config) {
		if (ticks <= 0) return 0.0;
		double remaining = (double) ticks / config.groundSlideSlowdownTicks;
		// With 10 slowdown ticks and 5 left, remaining is 0.5 and the speed is 0.12 + 0.15 = 0.27
		// times the multiplier.
		return (0.12 + 0.6 * remaining * remaining) * config.groundSlideDistanceMultiplier;
	}

	static double nextSpeed(int age, double current, EvveniaServerConfig config) {
		if (age < config.groundSlideSlowdownTicks) {
			return speed(config.groundSlideSlowdownTicks - age, config);
		}
		// Past the slowdown curve, decay geometrically until negligible.
		return current > 0.008 ? current * 0.86 : 0.0;
	}

	static class_243 jumpVelocity(class_243 direction, double slideSpeed, double lift) {
		// Horizontal jump speed is 88 percent of the slide speed but never below 0.34: a slide
		// speed of 0.72 gives 0.6336, and one of 0.2 gives 0.34.
		double horizontal = Math.max(0.34, slideSpeed * 0.88);
		return direction.method_1021(horizontal).method_1031(0.0, lift, 0.0);
	}
}
