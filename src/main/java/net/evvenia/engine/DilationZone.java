/*
 * Holds one owner's bubble. updateCenter moves the world key and center, while the radius and
 * slowdown factor stay fixed from construction. isInRange first checks the world, then accepts
 * either the whole dimension or any position within the radius. strongestAt scans a zone
 * collection and picks the lowest factor, with a fixed tie-break on the owner string. tick counts
 * activeTicks and returns false; remainingTicks and maxTicks are only read, through the getters
 * and getProgress.
 */
package net.evvenia.engine;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * Represents an active time dilation zone/bubble anchored to a Evvenia owner.
 */
public class DilationZone {
    private final UUID ownerUuid;
    /**
     * The owner UUID's string form, built once, so tie-breaks in strongestAt compare text without
     * building strings on every scan.
     */
    private final String ownerOrder;
    private class_5321<class_1937> worldKey;
    private class_243 center;
    private final double radius;
    private final double slowdownFactor;
    private int remainingTicks;
    private final int maxTicks;
    private boolean dimensionWide;

    public DilationZone(UUID ownerUuid, class_5321<class_1937> worldKey, class_243 center,
                        double radius, double slowdownFactor, int durationTicks, boolean dimensionWide) {
        this.ownerUuid = ownerUuid;
        this.ownerOrder = ownerUuid.toString();
        this.worldKey = worldKey;
        this.center = center;
        this.radius = radius;
        this.slowdownFactor = slowdownFactor;
        this.remainingTicks = durationTicks;
        this.maxTicks = durationTicks;
        this.dimensionWide = dimensionWide;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public class_5321<class_1937> getWorldKey() {
        return worldKey;
    }

    public class_243 getCenter() {
        return center;
    }

    public void updateCenter(class_5321<class_1937> worldKey, class_243 newCenter) {
        this.worldKey = worldKey;
        this.center = newCenter;
    }

    public void updateCenter(class_5321<class_1937> worldKey, class_243 newCenter, boolean dimensionWide) {
        updateCenter(worldKey, newCenter);
        this.dimensionWide = dimensionWide;
    }

    /**
     * Clock ratio of a stream moving through a bubble of {@code slowdownFactor} when its own
     * bubble runs at {@code ownFactor}: the relative stretch between the two clock rates,
     * capped at 1.
     */
    public double relativeSlowdown(double ownFactor) {
        // Example: own factor 0.1 inside a 0.05 bubble gives 0.5. Own factor 0.05 inside a 0.1
        // bubble gives min(1, 2) = 1.
        return Math.min(1.0, slowdownFactor / ownFactor);
    }

    public double getRadius() {
        return radius;
    }

    public double getSlowdownFactor() {
        return slowdownFactor;
    }

    public int getRemainingTicks() {
        return remainingTicks;
    }

    public int getMaxTicks() {
        return maxTicks;
    }

    public float getProgress() {
        // A maxTicks of zero yields 0 rather than a division by zero.
        return maxTicks > 0 ? (float) remainingTicks / maxTicks : 0.0f;
    }

    public boolean isDimensionWide() {
        return dimensionWide;
    }

    public boolean isInRange(class_5321<class_1937> targetWorld, class_243 targetPos) {
        // The world check runs first, so a dimension-wide zone still only covers its own world.
        if (!worldKey.equals(targetWorld)) return false;
        if (dimensionWide) return true;
        // method_1025 is compared against the radius squared, so radius 32 accepts values up to
        // 1024.
        return center.method_1025(targetPos) <= radius * radius;
    }

    /**
     * Returns the in-range zone with the lowest slowdown factor, or null if none is in range.
     *
     * <p>Ties break on the owner identifier so the iteration order of {@code zones} never
     * affects the result.</p>
     */
    public static DilationZone strongestAt(Iterable<DilationZone> zones, class_5321<class_1937> world,
                                           class_243 position) {
        DilationZone strongest = null;
        for (DilationZone zone : zones) {
            if (!zone.isInRange(world, position)) continue;
            // With no candidate yet, -1 forces the first in-range zone to be taken.
            int speedOrder = strongest == null
                    ? -1
                    : Double.compare(zone.slowdownFactor, strongest.slowdownFactor);
            // Example: 0.03 beats 0.05 whatever the owners are. Two zones at 0.05 resolve to the
            // owner whose UUID string sorts first.
            if (speedOrder < 0 || (speedOrder == 0
                    && zone.ownerOrder.compareTo(strongest.ownerOrder) < 0)) {
                strongest = zone;
            }
        }
        return strongest;
    }

    // Ticks elapsed since the zone was activated.
    private int activeTicks = 0;

    public int getActiveTicks() {
        return activeTicks;
    }

    /** Returns true if the zone should expire. */
    public boolean tick() {
        // The first call leaves activeTicks at 1; EvveniaManager paces strain accrual off this
        // count.
        activeTicks++;
        return false;
    }
}
