/*
 * Drives ranged combat for a mob whose main-hand item's registry id contains a gun keyword. The
 * goal can start only when the mob has a living target and such an item. On each tick it either
 * continues a burst in progress or approaches or strafes the target, then opens a new burst when
 * the cooldown allows. A burst is one immediate shot plus one or two more, four ticks apart, and
 * during it the mob only turns toward the target. shootAt creates the bullet entity on the server
 * and adds sound and particles.
 */
package net.evvenia.entity.ai;

import java.util.EnumSet;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;

/**
 * Gun-use goal for mobs holding a gun-like item.
 *
 * The mob closes in until the target is within range and visible, then stops,
 * strafes around it and fires short bursts of CyberKineticBulletEntity rounds.
 */
public class MobGunAttackGoal extends class_1352 {
    private final class_1308 mob;
    private final double moveSpeed;
    private final int attackInterval;
    private final float maxAttackDistance;

    /**
     * Starts at -1 and is reset to -1 on stop, so the first tick with the target in range and
     * visible fires at once. It counts down only outside bursts.
     */
    private int cooldown = -1;
    /**
     * Counts consecutive ticks with line of sight and drops to 0 the moment sight is lost. Five
     * such ticks are needed before the mob stops to strafe.
     */
    private int seeTime = 0;
    private boolean strafingClockwise;
    private boolean strafingBackwards;
    /**
     * A value of -1 means the mob is pathing toward the target. Otherwise it counts ticks spent
     * holding position, and it returns to 0 whenever the strafe directions are re-rolled.
     */
    private int strafingTime = -1;

    /** Remaining shots in the current burst. */
    private int burstShotsRemaining = 0;
    /** Ticks between shots within a burst. */
    private int burstCooldown = 0;

    public MobGunAttackGoal(class_1308 mob, double moveSpeed, int attackInterval, float maxAttackDistance) {
        this.mob = mob;
        this.moveSpeed = moveSpeed;
        this.attackInterval = attackInterval;
        this.maxAttackDistance = maxAttackDistance;
        // Claims the movement and look controls, so goals needing the same controls cannot run
        // alongside this one.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    /** Returns true if the mob has a gun-like item in its main hand. */
    public static boolean isHoldingGun(class_1308 mob) {
        if (mob == null) return false;
        class_1799 hand = mob.method_6047();
        if (hand.method_7960()) return false;
        // Check registry id for common gun keywords
        String id = class_7923.field_41178.method_10221(hand.method_7909())
                .toString().toLowerCase();
        // Plain substring checks on the lower-cased full id, namespace included. Any id containing
        // "gun", such as one in a namespace with that word, counts as a gun.
        return id.contains("gun") || id.contains("rifle") || id.contains("pistol")
                || id.contains("sniper") || id.contains("shotgun") || id.contains("smg")
                || id.contains("tacz") || id.contains("pointblank");
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.mob.method_5968();
        return target != null && target.method_5805() && isHoldingGun(this.mob);
    }

    @Override
    public boolean method_6266() {
        // Keeps running while the start conditions hold or while navigation is still busy, but it
        // always stops once the gun leaves the main hand. A lost target is handled by the null
        // check in the tick method.
        return (this.method_6264() || !this.mob.method_5942().method_6357()) && isHoldingGun(this.mob);
    }

    @Override
    public void method_6269() {
        super.method_6269();
        this.mob.method_19540(true);
    }

    @Override
    public void method_6270() {
        // Clears the burst so a restarted goal does not finish a stale burst. Setting cooldown to
        // -1 lets the next start fire immediately.
        super.method_6270();
        this.mob.method_19540(false);
        this.seeTime = 0;
        this.cooldown = -1;
        this.burstShotsRemaining = 0;
    }

    @Override
    public void method_6268() {
        class_1309 target = this.mob.method_5968();
        if (target == null) return;

        // Squared distance avoids a square root. It is compared against maxAttackDistance squared,
        // so a range of 20 gives a limit of 400.
        double distSq = this.mob.method_5649(target.method_23317(), target.method_23318(), target.method_23321());
        boolean canSee = this.mob.method_5985().method_6369(target);
        if (canSee) {
            this.seeTime++;
        } else {
            this.seeTime = 0;
        }

        // Handle ongoing burst
        if (burstShotsRemaining > 0) {
            // Each shot resets burstCooldown to 4, so the remaining shots land four ticks apart.
            // The early return skips pathing, strafing and the main cooldown decrement for the
            // whole burst.
            burstCooldown--;
            if (burstCooldown <= 0) {
                shootAt(target);
                burstShotsRemaining--;
                burstCooldown = 4; // 4 ticks between shots
            }
            // Always face target during burst
            this.mob.method_5988().method_6226(target, 40f, 40f);
            return; // Don't navigate during burst
        }

        // Holds position only when the target is in range and has been seen for at least five
        // ticks. Otherwise the mob paths toward the target and strafing is cancelled.
        if (distSq <= this.maxAttackDistance * this.maxAttackDistance && this.seeTime >= 5) {
            this.mob.method_5942().method_6340();
            ++this.strafingTime;
        } else {
            this.mob.method_5942().method_6335(target, this.moveSpeed);
            this.strafingTime = -1;
        }

        // After 20 ticks of holding position, each strafe direction flips with a 30% chance.
        if (this.strafingTime >= 20) {
            if (this.mob.method_59922().method_43057() < 0.3) {
                this.strafingClockwise = !this.strafingClockwise;
            }
            if (this.mob.method_59922().method_43057() < 0.3) {
                this.strafingBackwards = !this.strafingBackwards;
            }
            this.strafingTime = 0;
        }

        if (this.strafingTime > -1) {
            // Comparing against 0.75 and 0.25 of the squared range keeps the mob between 0.5 and
            // about 0.87 of the range. With a range of 20, it backs away inside 10 blocks and
            // stops backing away beyond about 17.3 blocks.
            if (distSq > this.maxAttackDistance * this.maxAttackDistance * 0.75F) {
                this.strafingBackwards = false;
            } else if (distSq < this.maxAttackDistance * this.maxAttackDistance * 0.25F) {
                this.strafingBackwards = true;
            }
            this.mob.method_5962().method_6243(this.strafingBackwards ? -0.45F : 0.45F,
                    this.strafingClockwise ? 0.45F : -0.45F);
        }

        // Always look at the target
        this.mob.method_5988().method_6226(target, 35.0f, 35.0f);

        --this.cooldown;
        // Firing needs sight on this tick but not the five-tick seeTime, so the mob can open fire
        // while it is still closing in.
        if (this.cooldown <= 0 && distSq <= this.maxAttackDistance * this.maxAttackDistance && canSee) {
            shootAt(target);
            // Start a burst: 2-3 shots with short delay, then cooldown
            burstShotsRemaining = 1 + this.mob.method_59922().method_43048(2); // 1-2 extra shots
            burstCooldown = 4;
            // Cooldown before the next burst
            this.cooldown = this.attackInterval + this.mob.method_59922().method_43048(15);
        }
    }

    private void shootAt(class_1309 target) {
        class_1937 level = this.mob.method_73183();
        // Bullets exist only on the server, so a client-side call does nothing.
        if (level.method_8608()) return;

        double targetY = target.method_23323(0.5);
        double dx = target.method_23317() - this.mob.method_23317();
        double dy = targetY - this.mob.method_23320();
        double dz = target.method_23321() - this.mob.method_23321();
        // The unit vector runs from the mob's eye height to the target's mid-height and is reused
        // for spawn offset, velocity and particle position.
        class_243 dir = new class_243(dx, dy, dz).method_1029();

        // Spawn the actual bullet
        CyberKineticBulletEntity bullet = new CyberKineticBulletEntity(
                level, this.mob, this.mob.method_6047());

        // Start bullet slightly in front of mob
        bullet.method_5814(
            this.mob.method_23317() + dir.field_1352 * 0.8,
            this.mob.method_23320() - 0.15 + dir.field_1351 * 0.8,
            this.mob.method_23321() + dir.field_1350 * 0.8
        );

        // Add small spread for bullet variation
        double spread = 0.02;
        // Velocity is 3.3 blocks per tick along the aim. Spread adds at most ±0.01 to each axis,
        // because (random − 0.5) × 0.02 falls in that range.
        double velocity = 3.3;
        bullet.method_18800(
            dir.field_1352 * velocity + (this.mob.method_59922().method_43058() - 0.5) * spread,
            dir.field_1351 * velocity + (this.mob.method_59922().method_43058() - 0.5) * spread,
            dir.field_1350 * velocity + (this.mob.method_59922().method_43058() - 0.5) * spread
        );
        level.method_8649(bullet);

        // Muzzle flash sound
        level.method_43128(null, this.mob.method_23317(), this.mob.method_23318(), this.mob.method_23321(),
            class_3417.field_15152.comp_349(),
            class_3419.field_15251, 1.1f,
            1.8f + (this.mob.method_59922().method_43057() - 0.5f) * 0.3f);

        // Muzzle smoke + sparks
        if (level instanceof class_3218 sw) {
            sw.method_65096(class_2398.field_11240,
                this.mob.method_23317() + dir.field_1352 * 0.9,
                this.mob.method_23320() - 0.15 + dir.field_1351 * 0.9,
                this.mob.method_23321() + dir.field_1350 * 0.9,
                3, 0.04, 0.04, 0.04, 0.04);
            sw.method_65096(class_2398.field_11251,
                this.mob.method_23317() + dir.field_1352 * 0.9,
                this.mob.method_23320() - 0.15 + dir.field_1351 * 0.9,
                this.mob.method_23321() + dir.field_1350 * 0.9,
                4, 0.06, 0.06, 0.06, 0.02);
        }
    }
}
