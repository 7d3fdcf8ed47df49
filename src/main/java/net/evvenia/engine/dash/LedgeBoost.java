/*
 * Watches a valid grounded player each tick for a step up of about one block onto a solid edge.
 * When it finds one, it arms a four-tick window in which launch gives a single forward and upward
 * boost along the step direction. sample keeps the previous grounded position and its tick, and
 * launch samples first so that the current tick counts.
 */
package net.evvenia.engine.dash;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.evvenia.network.DashFeedbackPayload;

/** Short sprint boost right after stepping up onto a one-block ledge. */
final class LedgeBoost {
	private static final int INPUT_WINDOW = 4;
	private class_243 ground;
	private class_243 ledge;
	private class_243 direction;
	private long groundTick;
	private long expires;

	void sample(class_3222 player) {
		if (!GroundSlide.valid(player)) return;
		class_243 position = player.method_73189();
		class_3218 world = player.method_51469();
		long tick = world.method_75260();
		if (ground != null && tick - groundTick <= 18) {
			double rise = position.field_1351 - ground.field_1351;
			class_243 movement = position.method_1020(ground).method_18805(1.0, 0.0, 1.0);
			double horizontal = movement.method_1027();
			// Accepts a rise of 0.85 to 1.08 and a horizontal move with a squared length of 0.04
			// to 9, that is 0.2 to 3 blocks, within 18 ticks of the last sample.
			if (rise >= 0.85 && rise <= 1.08 && horizontal >= 0.04 && horizontal <= 9.0) {
				class_2338 edge = class_2338.method_49638(position.method_1031(0.0, -0.05, 0.0));
				boolean atEdge = Math.abs(position.field_1351 - edge.method_10264() - 1.0) <= 0.08;
				if (atEdge && DashManager.isLoaded(world, player.method_5829())
						&& world.method_8320(edge).method_26234(world, edge)) {
					ledge = position;
					direction = movement.method_1029();
					expires = tick + INPUT_WINDOW;
				}
			}
		}
		ground = position;
		groundTick = tick;
	}

	boolean launch(class_3222 player, class_243 requested) {
		sample(player);
		class_243 position = player.method_73189();
		// The player must stay within 1.1 blocks (1.21 squared) of the ledge point and within 0.12
		// of its height, and the requested heading must reach 0.45 against the stored direction.
		if (ledge == null || player.method_51469().method_75260() >= expires || !GroundSlide.valid(player)
				|| !player.method_5624() || player.method_6115()
				|| position.method_1025(ledge) > 1.21
				|| Math.abs(position.field_1351 - ledge.field_1351) > 0.12
				|| direction.method_1026(requested) < 0.45) return false;
		class_243 velocity = direction.method_1021(1.06).method_1031(0.0, 0.38, 0.0);
		class_243 end = position.method_1019(velocity);
		// The ledge is cleared before the sweep, so a blocked boost still uses it up.
		clear();
		if (!DashManager.sweep(player, position, end, false).equals(end)) return false;
		player.method_24830(false);
		WallMovement.applyVelocity(player, velocity);
		DashManager.feedback(player, position, end, DashFeedbackPayload.PARKOUR_SLIDE, player.method_36454());
		return true;
	}

	void clear() {
		ground = null;
		ledge = null;
		direction = null;
	}
}
