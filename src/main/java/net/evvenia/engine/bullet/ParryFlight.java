/*
 * Encodes a parried projectile's state as a string tag and derives its reduced flight speed from
 * the bounce count. A flight either exists valid or not at all, and decode returns empty for
 * malformed tags instead of throwing.
 */
package net.evvenia.engine.bullet;

import java.util.Optional;

/**
 * Parry state of a projectile, stored as a tag: its native speed, its bounce count and whether the
 * parry was perfect. The parried speed grows by ×1.25 per bounce and never exceeds the native speed.
 */
public record ParryFlight(double nativeSpeed, int count, boolean perfect) {
    public static final String PREFIX = "evvenia:parry:";

    public ParryFlight(double nativeSpeed, int count) { this(nativeSpeed, count, false); }

    public ParryFlight(double nativeSpeed, int count, boolean perfect) {
        // Rejects NaN, infinite, zero or negative speeds and counts below 1, so a decoded tag can
        // never yield an unusable flight.
        if (!Double.isFinite(nativeSpeed) || nativeSpeed <= 0 || count < 1) {
            throw new IllegalArgumentException("Invalid parry flight");
        }
        this.nativeSpeed = nativeSpeed;
        this.count = count;
        this.perfect = perfect;
    }

    /** The same flight marked perfect, which scales its speed by ×1.75. */
    public ParryFlight asPerfect() { return new ParryFlight(nativeSpeed, count, true); }

    public double speed() {
        // A base of 0.18 grows ×1.25 per bounce after the first, with the exponent capped at 16,
        // and is capped at 0.8 and at the native speed. Count 1 gives 0.18, count 3 gives 0.28125,
        // and perfect count 1 gives 0.315.
        return Math.min(nativeSpeed, Math.min(0.8,
                (perfect ? 1.75 : 1.0) * 0.18 * Math.pow(1.25, Math.min(16, count - 1))));
    }

    /** A smooth traversal multiplier cannot invent motion: it may only slow the bullet's own live ratio. */
    public double speed(double zoneFactor) {
        // Factors of 1 or more restore native speed. Below that, speed is scaled by factor/0.05,
        // so 0.025 halves it and negative factors give 0, never exceeding native speed.
        return zoneFactor >= 1.0 ? nativeSpeed : Math.min(nativeSpeed, speed() * Math.max(0, zoneFactor) / 0.05);
    }

    public double ratio() { return speed() / nativeSpeed; }

    public ParryFlight next() {
        // Saturates at Integer.MAX_VALUE instead of overflowing. The two-argument constructor also
        // drops the perfect flag.
        return new ParryFlight(nativeSpeed, count == Integer.MAX_VALUE ? count : count + 1);
    }

    public String tag() { return PREFIX + nativeSpeed + ':' + count + (perfect ? ":p" : ""); }

    public static Optional<ParryFlight> decode(String tag) {
        if (!tag.startsWith(PREFIX)) return Optional.empty();
        String[] fields = tag.substring(PREFIX.length()).split(":", -1);
        // Accepts exactly speed:count or speed:count:p. The -1 split limit keeps trailing empty
        // fields, so extra colons are rejected.
        if (fields.length != 2 && (fields.length != 3 || !fields[2].equals("p"))) return Optional.empty();
        try {
            return Optional.of(new ParryFlight(Double.parseDouble(fields[0]), Integer.parseInt(fields[1]),
                    fields.length == 3));
        } catch (IllegalArgumentException invalid) { return Optional.empty(); }
    }
}
