/*
 * Turns a wall beside the player into either a timed wall run along the surface or a one-shot
 * bounce away from it, after a dash or a ground-slide hop. afterDash records a Contact, a kick
 * momentum and a tick budget. tick then keeps a run going or drops the contact once the wall,
 * world or rules no longer hold. jump and retrySlideBounce spend the contact through bounce. All
 * state is per instance: clear resets most of it, and usedInAir allows one wall move per airborne
 * stretch until the player lands.
 */
package net.evvenia.engine.dash;

import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.CyberpsychosisManager;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.network.DashFeedbackPayload;

final class WallMovement {
  /**
   * BOUNCE_WINDOW is how many ticks a bounce-only contact stays jumpable; SLIDE_JUMP_BUFFER_TICKS
   * is how many later attempts a failed slide jump gets.
   */
  private static final int BOUNCE_WINDOW = 10, SLIDE_JUMP_BUFFER_TICKS = 4;
  /**
   * How far, in blocks, each probe ray reaches into the wall.
   */
  private static final double CONTACT_REACH = 0.72;
  /**
   * Only the four horizontal axis faces are probed, so a matched wall is always axis-aligned and
   * floors or ceilings never match.
   */
  private static final class_243[] NORMALS = {new class_243(1, 0, 0), new class_243(-1, 0, 0), new class_243(0, 0, 1), new class_243(0, 0, -1)};
  private class_1937 world;
  private Contact contact;
  private class_243 lastPosition;
  private class_243 along;

  /**
   * normal points out of the wall face toward the player; point is the midpoint of the two probe
   * hits.
   */
  private record Contact(class_243 normal, class_243 point) {}

  private class_243 kickMomentum = class_243.field_1353;
  private int ticks;
  private boolean usedInAir;
  private int slideJumpTicks, slideJumpBuffer;
  private double slideJumpY;
  private class_243 parkourSample;
  private int parkourEffect;
  /**
   * Long.MIN_VALUE means no kick has been recorded, so the first effect 10 always passes the
   * same-tick check.
   */
  private long lastParkourKick = Long.MIN_VALUE;

  /**
   * Effect 10 fires at most once per world tick at the nearest wall. Effects 8 and 11 fire only
   * when the same effect repeats with real travel since the last sample, so a starting call or a
   * first sample only records the position.
   */
  void parkourFeedback(class_3222 player, int effect, boolean starting) {
    class_243 position = player.method_73189();
    if (effect == DashFeedbackPayload.PARKOUR_WALL_JUMP) {
      long tick = player.method_51469().method_75260();
      if (lastParkourKick == tick) return;
      lastParkourKick = tick;
      Contact wall = nearestWall(player, position);
      if (wall != null) DashManager.feedback(player, wall.point(), position, effect, normalYaw(wall.normal()));
      return;
    }
    class_243 previous = parkourSample;
    int previousEffect = parkourEffect;
    parkourSample = position;
    parkourEffect = effect;
    if (starting || previous == null || previousEffect != effect || !hasParkourTravel(previous, position))
      return;
    if (effect == DashFeedbackPayload.PARKOUR_SLIDE) {
      if (player.method_24828()) DashManager.feedback(player, previous, position, effect, player.method_36454());
    } else if (effect == DashFeedbackPayload.WALL_RUN) {
      Contact wall = nearestWall(player, position);
      if (wall != null)
        DashManager.feedback(player, previous, position, effect, normalYaw(wall.normal()));
    }
  }

  /**
   * Squared horizontal travel must exceed 0.0025 (0.05 blocks) and full squared travel must stay
   * within 9 (3 blocks), rejecting jitter and jumps: a step of (0.1, 0, 0) gives 0.01 and passes,
   * while (4, 0, 0) gives 16 and fails.
   */
  static boolean hasParkourTravel(class_243 previous, class_243 position) {
    class_243 delta = position.method_1020(previous);
    return delta.method_37268() > 0.0025 && delta.method_1027() <= 9.0;
  }

  /**
   * Compares squared distance from position to each contact point; on a tie the earlier entry in
   * NORMALS wins, and null means no face qualified.
   */
  private static Contact nearestWall(class_3222 player, class_243 position) {
    Contact nearest = null;
    for (class_243 normal : NORMALS) {
      Contact candidate = wall(player, position, normal);
      if (candidate != null && (nearest == null || candidate.point().method_1025(position) < nearest.point().method_1025(position)))
        nearest = candidate;
    }
    return nearest;
  }

  /**
   * Returns true when a run or a bounce window is armed. It needs a blocked dash end, which means
   * a box pushed 0.35 further along direction must collide.
   */
  boolean afterDash(class_3222 player, class_243 end, class_243 direction, boolean inAir) {
    EvveniaServerConfig rules = EvveniaServerConfig.get();
    if (!canUse(player) || usedInAir || !(rules.wallBounceEnabled || rules.wallRunEnabled)) return false;
    class_238 box = player.method_5829().method_997(end.method_1020(player.method_73189()));
    class_238 blockedStep = box.method_997(direction.method_1021(.35));
    // Both boxes' span must be loaded, and the stepped box must hit at least one collision shape;
    // otherwise the dash did not stop at a wall.
    if (!DashManager.isLoaded(player.method_51469(), box.method_991(blockedStep)) || !player.method_51469().method_20812(player, blockedStep).iterator().hasNext()) return false;
    for (class_243 normal : NORMALS) {
      // Skips faces the dash is not heading into: the dot product with the outward normal must be
      // at most -0.2. For example (-1, 0, 0) against (1, 0, 0) gives -1 and is kept.
      if (direction.method_1026(normal) > -.2) continue;
      Contact candidate = wall(player, end, normal);
      if (candidate == null) continue;
      // State is written before run versus bounce is decided, so the bounce-disabled path must
      // call clear to undo it.
      world = player.method_51469();
      contact = candidate;
      lastPosition = end;
      kickMomentum = direction.method_1021(.65);
      if (inAir && rules.wallRunEnabled) {
        class_243 tangent = runDirection(direction, normal);
        class_243 target = tangent == null ? null : end.method_1019(tangent.method_1021(.5));
        // A run starts only if a 0.5-block step along the tangent sweeps without being cut short
        // (squared gap under 1e-8).
        if (target != null && DashManager.sweep(player, end, target, false).method_1025(target) < 1.0E-8) {
          usedInAir = true;
          this.along = tangent;
          // The run's speed along the wall replaces the dash momentum, so jumping off a run
          // carries the tangent.
          kickMomentum = tangent.method_1021(.48);
          ticks = rules.wallRunDurationTicks;
          applyVelocity(player, runVelocity());
          return true;
        }
      }
      if (!rules.wallBounceEnabled) {
        clear();
        return false;
      }
      // Only the first qualifying face is used, because both branches return.
      ticks = BOUNCE_WINDOW;
      return true;
    }
    return false;
  }

  void tick(class_3222 player) {
    if (player.method_24828()) usedInAir = false;
    // The slide window ends at zero, or on landing after more than four of its ticks have passed.
    // With a window of 12, landing is ignored while the counter reads 11 down to 8.
    if (slideJumpTicks > 0 && (--slideJumpTicks == 0 || player.method_24828() && slideJumpTicks < EvveniaServerConfig.get().slideWallBounceWindowTicks - SLIDE_JUMP_BUFFER_TICKS)) {
      slideJumpTicks = 0;
      slideJumpBuffer = 0;
    }
    if (contact == null) return;
    class_243 p = player.method_73189();
    // Short-circuit means ticks only counts down while the contact stays valid; a bounce contact
    // lasts BOUNCE_WINDOW ticks and a run lasts wallRunDurationTicks.
    if (!valid(player, p) || --ticks < 0) {
      clear();
      return;
    }
    // A bounce-only contact has no tangent and just waits for jump.
    if (along == null) return;
    EvveniaServerConfig rules = EvveniaServerConfig.get();
    // Probes one step ahead, and ends the run if that spot lacks the same wall or the sweep would
    // be blocked.
    class_243 next = p.method_1019(along.method_1021(.48));
    if (!rules.wallRunEnabled || player.method_24828() || wall(player, next, contact.normal()) == null
        || DashManager.sweep(player, p, next, false).method_1025(next) > 1.0E-8) {
      clear();
      return;
    }
    // Every third tick, with at least 0.05 blocks moved, emits run feedback from the last sampled
    // position.
    if (ticks % 3 == 0 && p.method_1025(lastPosition) > .0025) {
      DashManager.feedback(player, lastPosition, p, DashFeedbackPayload.WALL_RUN, normalYaw(contact.normal()));
    }
    lastPosition = p;
    if (rules.wallRunStrainPerTick > 0) CyberpsychosisManager.addStrain(player, rules.wallRunStrainPerTick);
    // Checked after strain is added, so this tick's strain can end the run.
    if (DashManager.strainLocked(player)) {
      clear();
      return;
    }
    applyVelocity(player, runVelocity());
  }

  boolean jump(class_3222 player) {
    class_243 p = player.method_73189();
    EvveniaServerConfig rules = EvveniaServerConfig.get();
    if (contact != null) {
      if (!valid(player, p) || (along == null ? !rules.wallBounceEnabled : !rules.wallRunEnabled)) return false;
      // valid has just run this same probe successfully, so bounce gets the wall measured at the
      // current position.
      return bounce(player, wall(player, p, contact.normal()));
    }
    if (slideJumpTicks == 0 || usedInAir || !rules.wallBounceEnabled || !canUse(player)) return false;
    if (trySlideBounce(player)) return true;
    // A failed slide bounce arms the buffer, letting retrySlideBounce try again on later calls.
    slideJumpBuffer = SLIDE_JUMP_BUFFER_TICKS;
    return false;
  }

  boolean retrySlideBounce(class_3222 player) {
    // Each call spends one buffered attempt, so a jump gets at most SLIDE_JUMP_BUFFER_TICKS
    // retries.
    if (slideJumpBuffer == 0 || slideJumpTicks == 0 || usedInAir || contact != null) return false;
    --slideJumpBuffer;
    return EvveniaServerConfig.get().wallBounceEnabled && canUse(player) && trySlideBounce(player);
  }

  private boolean trySlideBounce(class_3222 player) {
    class_243 p = player.method_73189();
    // The player must be airborne and at least 0.12 above the hop's launch height.
    if (player.method_24828() || p.field_1351 < slideJumpY + .12) return false;
    Contact current = nearestWall(player, p);
    // The player's offset from the wall point, measured along the normal, must be at most half the
    // player width plus 0.18.
    return current != null && p.method_1020(current.point()).method_1026(current.normal()) <= player.method_17681() * .5 + .18 && bounce(player, current);
  }

  private boolean bounce(class_3222 player, Contact current) {
    class_243 p = player.method_73189();
    class_243 outward = current.normal();
    EvveniaServerConfig rules = EvveniaServerConfig.get();
    class_243 first = kick(kickMomentum, outward, rules);
    class_243 requested = p.method_1019(first);
    // The sweep must reach the requested point exactly, or the kick counts as blocked.
    if (!DashManager.sweep(player, p, requested, false).equals(requested)) {
      // Fall back to a plain push away from the wall when the carried momentum is blocked.
      first = kick(class_243.field_1353, outward, rules);
      requested = p.method_1019(first);
      if (!DashManager.sweep(player, p, requested, false).equals(requested)) return false;
    }
    // clear wipes kickMomentum, but first was already computed from it; clear leaves usedInAir
    // alone, so setting it afterwards blocks another air move.
    clear();
    usedInAir = true;
    player.method_24830(false);
    if (rules.wallBounceStrain > 0) CyberpsychosisManager.addStrain(player, rules.wallBounceStrain);
    applyVelocity(player, first);
    DashManager.feedback(player, current.point(), requested.method_1031(0, .9, 0), DashFeedbackPayload.WALL_BOUNCE, normalYaw(outward));
    return true;
  }

  /**
   * usedInAir, slideJumpY and parkourEffect survive, so clearing never re-enables an air move by
   * itself.
   */
  void clear() {
    contact = null;
    world = null;
    along = null;
    kickMomentum = class_243.field_1353;
    lastPosition = null;
    ticks = 0;
    slideJumpTicks = slideJumpBuffer = 0;
    parkourSample = null;
    lastParkourKick = Long.MIN_VALUE;
  }

  /**
   * Opens the slide-bounce window with the hop's launch height and momentum, and resets usedInAir
   * so a slide hop always gets one bounce.
   */
  void armSlideJump(GroundSlide.Hop hop) {
    contact = null;
    along = null;
    slideJumpTicks = EvveniaServerConfig.get().slideWallBounceWindowTicks;
    slideJumpBuffer = 0;
    slideJumpY = hop.launchY();
    kickMomentum = hop.momentum();
    usedInAir = false;
  }

  private boolean valid(class_3222 player, class_243 p) {
    // Run contacts allow 1.2 blocks from lastPosition and bounce contacts 1.0. lastPosition stays
    // at the dash end for a bounce, so the window closes once the player drifts a block away.
    return canUse(player) && world == player.method_51469()
        && p.method_1025(lastPosition) <= (along == null ? 1.0 : 1.44)
        && wall(player, p, contact.normal()) != null;
  }

  static boolean canUse(class_3222 player) {
    // Every condition must hold, including no strain lock and an active Evvenia.
    return player.method_5805() && !player.method_31481() && !player.method_7325() && !player.method_5765()
        && !player.method_31549().field_7479 && !player.method_6128() && !player.method_5799()
        && !player.method_5771() && !DashManager.strainLocked(player) && EvveniaManager.isActive(player);
  }

  private class_243 runVelocity() {
    // Returns 0.48 along the wall, 0.06 into it and 0.02 downward: along (0, 0, 1) with normal (1,
    // 0, 0) gives (-0.06, -0.02, 0.48).
    return along.method_1021(.48).method_1020(contact.normal().method_1021(.06)).method_1031(0, -.02, 0);
  }

  static void applyVelocity(class_3222 player, class_243 velocity) {
    player.method_18799(velocity);
    player.field_64356 = true;
    // Sends a velocity packet through the player's network handler so the client applies the new
    // motion.
    player.field_13987.method_52391(new class_2743(player), null);
  }

  private static Contact wall(class_3222 player, class_243 p, class_243 normal) {
    class_1937 world = player.method_51469();
    class_243 reach = normal.method_1021(-CONTACT_REACH);
    class_238 box = player.method_5829().method_997(p.method_1020(player.method_73189()));
    if (!DashManager.isLoaded(world, box.method_991(box.method_997(reach)))) return null;
    // Two rays, at 0.55 and 1.48 above p, must both hit the same face matching normal, at depths
    // within 0.05 of each other, so only a flat wall covering both heights counts.
    class_3965 low = sample(player, world, p.method_1031(0, .55, 0), reach), high = sample(player, world, p.method_1031(0, 1.48, 0), reach);
    if (low.method_17783() != class_239.class_240.field_1332 || high.method_17783() != class_239.class_240.field_1332 || !normal.equals(class_243.method_24954(low.method_17780().method_62675()))
        || high.method_17780() != low.method_17780() || Math.abs(high.method_17784().method_1020(low.method_17784()).method_1026(normal)) > .05) return null;
    class_2680 lowBlock = world.method_8320(low.method_17777()), highBlock = world.method_8320(high.method_17777());
    // Blocks carrying any of these three tags at either height reject the contact.
    if (lowBlock.method_26164(class_3481.field_16584) || lowBlock.method_26164(class_3481.field_15504) || lowBlock.method_26164(class_3481.field_25147) || highBlock.method_26164(class_3481.field_16584)
        || highBlock.method_26164(class_3481.field_15504) || highBlock.method_26164(class_3481.field_25147)) return null;
    return new Contact(normal, low.method_17784().method_35590(high.method_17784(), .5));
  }

  private static class_3965 sample(class_3222 player, class_1937 world, class_243 start, class_243 reach) {
    return world.method_17742(new class_3959(start, start.method_1019(reach), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
  }

  private static float normalYaw(class_243 normal) {
    // Converts the normal to a yaw in degrees as atan2(-x, z): (1, 0, 0) gives -90 and (0, 0, 1)
    // gives 0.
    return (float) Math.toDegrees(Math.atan2(-normal.field_1352, normal.field_1350));
  }

  static class_243 runDirection(class_243 direction, class_243 outward) {
    double towardWall = direction.method_1026(outward);
    // Only approaches between the glancing and the head-on limit turn into a wall run.
    if (towardWall > -.2 || towardWall < -.88) return null;
    return direction.method_1020(outward.method_1021(towardWall)).method_1029();
  }

  static class_243 kick(class_243 appliedMomentum, class_243 outward, EvveniaServerConfig rules) {
    double approach = appliedMomentum.method_1026(outward);
    double retention = rules.wallBounceMomentumRetention;
    // The push grows with approach speed, capped at 0.36 extra. With momentum (-1, 0, 0.5),
    // outward (1, 0, 0), retention 0.8 and a base push of 0.5, the push is 0.78 and the retained
    // tangent is (0, 0, 0.4).
    double push = rules.wallBouncePush + Math.min(.36, Math.max(0, -approach) * .35 * retention);
    class_243 tangent = appliedMomentum.method_1020(outward.method_1021(approach)).method_1021(retention);
    class_243 horizontal = outward.method_1021(push).method_1019(tangent);
    // If the horizontal length exceeds 1.5, the vector is rescaled to length 1.5 before lift is
    // added.
    if (horizontal.method_37268() > 1.5 * 1.5) horizontal = horizontal.method_1029().method_1021(1.5);
    return horizontal.method_1031(0.0, rules.wallBounceLift, 0.0);
  }
}
