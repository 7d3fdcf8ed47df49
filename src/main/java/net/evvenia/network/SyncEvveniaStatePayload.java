/*
 * Syncs the on/off state together with the remaining duration, the remaining cooldown and the
 * maximum cooldown. All four fields are always sent in declaration order, and read takes them back
 * in that same order with no optional parts.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncEvveniaStatePayload(boolean active, int remainingDuration,
                                          int remainingCooldown, int maxCooldown) implements ModPayload {

    public static final class_8710.class_9154<SyncEvveniaStatePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "sync_state"));
    public static final class_9139<class_9129, SyncEvveniaStatePayload> CODEC = PayloadCodecs.codec(SyncEvveniaStatePayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // active goes first, then the three counters; read relies on this exact sequence.
        buf.method_52964(active); buf.method_10804(remainingDuration);
        buf.method_10804(remainingCooldown); buf.method_10804(maxCooldown);
    }

    public static SyncEvveniaStatePayload read(class_2540 buf) {
        return new SyncEvveniaStatePayload(buf.readBoolean(), buf.method_10816(), buf.method_10816(), buf.method_10816());
    }
}
