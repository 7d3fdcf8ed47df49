/*
 * Syncs strain and stage, plus an optional block of dash state: charges, recharge and interval
 * ticks, the air-dash flag and counter ticks. A negative dashCharges marks the block as absent, so
 * write sends only strain and stage. read rebuilds the short form when nothing follows those two
 * fields.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncCyberpsychosisPayload(float strain, int stage, int dashCharges, int rechargeTicks,
                                       int intervalTicks, boolean airDashUsed, int counterTicks) implements ModPayload {

    public static final class_8710.class_9154<SyncCyberpsychosisPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "sync_psychosis"));
    public static final class_9139<class_9129, SyncCyberpsychosisPayload> CODEC = PayloadCodecs.codec(SyncCyberpsychosisPayload::read);

    /**
     * Short form: dashCharges is -1 and the other dash fields are zero or false, matching what
     * read returns when the block is missing.
     */
    public SyncCyberpsychosisPayload(float strain, int stage) {
        this(strain, stage, -1, 0, 0, false, 0);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_52941(strain);
        buf.method_10804(stage);
        // Any negative dashCharges drops the whole block. For example, a payload with dashCharges
        // -3 and rechargeTicks 40 is read back with dashCharges -1 and rechargeTicks 0.
        if (dashCharges >= 0) {
            buf.method_10804(dashCharges);
            buf.method_10804(rechargeTicks);
            buf.method_10804(intervalTicks);
            buf.method_52964(airDashUsed);
            buf.method_10804(counterTicks);
        }
    }

    public static SyncCyberpsychosisPayload read(class_2540 buf) {
        float strain = buf.readFloat();
        int stage = buf.method_10816();
        // No bytes after stage means the sender left out the dash block.
        if (!buf.isReadable()) {
            return new SyncCyberpsychosisPayload(strain, stage);
        }
        return new SyncCyberpsychosisPayload(strain, stage, buf.method_10816(), buf.method_10816(), buf.method_10816(),
                buf.readBoolean(), buf.method_10816());
    }
}
