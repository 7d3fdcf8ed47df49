/*
 * Reports a parry outcome: a status code, an origin and a velocity vector, a count, and optionally
 * the id and UUID of an entity. write sends the fixed fields and appends the entity pair only when
 * the UUID is present. read detects that pair by whether any bytes remain after count.
 */
package net.evvenia.network;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ParryResultPayload(int status, class_243 origin, class_243 velocity, int count, int entityId, UUID entityUuid) implements ModPayload {

    /**
     * Status codes 0 through 7 for the status field.
     */
    public static final int HIT = 0;
    public static final int MISS = 1;
    public static final int DISABLED = 2;
    public static final int UNAVAILABLE = 3;
    public static final int VISUAL_HIT = 4;
    public static final int PERFECT_HIT = 5;
    public static final int VISUAL_PERFECT_HIT = 6;
    public static final int SWING = 7;

    public static final class_8710.class_9154<ParryResultPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "parry_result"));
    public static final class_9139<class_9129, ParryResultPayload> CODEC = PayloadCodecs.codec(ParryResultPayload::read);

    /**
     * Shorthand for results with no entity: entityId becomes -1 and entityUuid becomes null, which
     * is also what read produces when the entity pair is absent.
     */
    public ParryResultPayload(int status, class_243 origin, class_243 velocity, int count) {
        this(status, origin, velocity, count, -1, null);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        buf.method_10804(status);
        buf.method_52940(origin.field_1352);
        buf.method_52940(origin.field_1351);
        buf.method_52940(origin.field_1350);
        buf.method_52940(velocity.field_1352);
        buf.method_52940(velocity.field_1351);
        buf.method_52940(velocity.field_1350);
        buf.method_10804(count);
        // The UUID, not the id, decides whether the pair is sent. A payload with entityId 12 and a
        // null UUID is written without either value and read back with entityId -1.
        if (entityUuid != null) {
            buf.method_10804(entityId);
            buf.method_10797(entityUuid);
        }
    }

    public static ParryResultPayload read(class_2540 buf) {
        int status = buf.method_10816();
        class_243 origin = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        class_243 velocity = new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble());
        int count = buf.method_10816();
        // Any bytes left after count are taken to be the entity id followed by the UUID, in the
        // order write appends them.
        if (buf.isReadable()) {
            return new ParryResultPayload(status, origin, velocity, count, buf.method_10816(), buf.method_10790());
        }
        return new ParryResultPayload(status, origin, velocity, count);
    }
}
