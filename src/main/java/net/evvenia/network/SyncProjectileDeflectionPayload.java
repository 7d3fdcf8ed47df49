/*
 * Syncs a deflected projectile: its id and UUID, the owner id, a velocity, a nativeSpeed value, a
 * count, and two optional trailing fields, a perfect flag and a position. write appends the flag
 * and the position only when needed. read decides what is present from how many bytes remain, so
 * the tail order of flag then position must stay fixed. The shorter constructors fill the missing
 * tail with false and null.
 */
package net.evvenia.network;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncProjectileDeflectionPayload(int entityId, UUID entityUuid, int ownerId,
                                              class_243 velocity, double nativeSpeed, int count,
                                              boolean perfect, class_243 position) implements ModPayload {

    public static final class_8710.class_9154<SyncProjectileDeflectionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "sync_deflection"));
    public static final class_9139<class_9129, SyncProjectileDeflectionPayload> CODEC = PayloadCodecs.codec(SyncProjectileDeflectionPayload::read);

    /**
     * Six-argument form: perfect is false and there is no position, which write encodes with no
     * tail at all.
     */
    public SyncProjectileDeflectionPayload(int entityId, UUID entityUuid, int ownerId,
                                           class_243 velocity, double nativeSpeed, int count) {
        this(entityId, entityUuid, ownerId, velocity, nativeSpeed, count, false, null);
    }

    /**
     * Adds the perfect flag but no position.
     */
    public SyncProjectileDeflectionPayload(int entityId, UUID entityUuid, int ownerId,
                                           class_243 velocity, double nativeSpeed, int count, boolean perfect) {
        this(entityId, entityUuid, ownerId, velocity, nativeSpeed, count, perfect, null);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.method_10804(ownerId);
        buf.method_52940(velocity.field_1352);
        buf.method_52940(velocity.field_1351);
        buf.method_52940(velocity.field_1350);
        buf.method_52940(nativeSpeed);
        buf.method_10804(count);
        // The flag is also written when it is false if a position follows, because read expects
        // the flag byte before the position. Without it, the first byte of X would be taken as the
        // flag.
        if (perfect || position != null) {
            buf.method_52964(perfect);
        }
        // The position takes 24 bytes, three doubles, which is the amount read checks for.
        if (position != null) {
            buf.method_52940(position.field_1352);
            buf.method_52940(position.field_1351);
            buf.method_52940(position.field_1350);
        }
    }

    public static SyncProjectileDeflectionPayload read(class_2540 buf) {
        int entityId = buf.method_10816();
        UUID entityUuid = buf.method_10790();
        int ownerId = buf.method_10816();
        class_243 velocity = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        double nativeSpeed = buf.readDouble();
        int count = buf.method_10816();
        // An empty buffer here means the flag was left out, which happens only when perfect was
        // false and position was null.
        boolean perfect = buf.isReadable() && buf.readBoolean();
        // Only a full 24 bytes decode as a position. For example, perfect true with no position
        // leaves 0 bytes after the flag, which gives null.
        class_243 position = buf.isReadable(24)
                ? new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble())
                : null;
        return new SyncProjectileDeflectionPayload(entityId, entityUuid, ownerId, velocity, nativeSpeed,
                count, perfect, position);
    }
}
