/*
 * Sends an entity's id, its UUID and a velocity vector named nativeVelocity. All fields are
 * required: write sends them in declaration order and read takes them back in that order, with no
 * optional tail.
 */
package net.evvenia.network;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncGunMotionPayload(int entityId, UUID entityUuid, class_243 nativeVelocity) implements ModPayload {

    public static final class_8710.class_9154<SyncGunMotionPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "sync_gun_motion"));
    public static final class_9139<class_9129, SyncGunMotionPayload> CODEC = PayloadCodecs.codec(SyncGunMotionPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // The id comes first, then the UUID, then the velocity's X, Y and Z; read builds the
        // vector from the three doubles in that order.
        buf.method_10804(entityId);
        buf.method_10797(entityUuid);
        buf.method_52940(nativeVelocity.field_1352);
        buf.method_52940(nativeVelocity.field_1351);
        buf.method_52940(nativeVelocity.field_1350);
    }

    public static SyncGunMotionPayload read(class_2540 buf) {
        return new SyncGunMotionPayload(buf.method_10816(), buf.method_10790(),
                new class_243(buf.readDouble(), buf.readDouble(), buf.readDouble()));
    }
}
