/*
 * Stabilizer strengths, each with a reduction percentage and a duration in seconds. The ordinal
 * doubles as the stored effect amplifier, so the order of the constants matters.
 */
package net.evvenia.item;

public enum StabilizerDose {
    MILD(20, 30),

    STANDARD(50, 20),

    STRONG(70, 10);

    public final int reductionPercent;

    public final int seconds;

    StabilizerDose(int reductionPercent, int seconds) {
        this.reductionPercent = reductionPercent;
        this.seconds = seconds;
    }

    public float adjustGain(float amount) {
        // Only positive amounts shrink: STANDARD turns 10 into 5, while 0 or negative values pass
        // unchanged.
        return amount > 0F ? amount * (1F - reductionPercent / 100F) : amount;
    }

    public static StabilizerDose fromAmplifier(int amplifier) {
        // Out-of-range amplifiers fall back to MILD.
        return (amplifier < 0 || amplifier >= values().length) ? MILD : values()[amplifier];
    }
}
