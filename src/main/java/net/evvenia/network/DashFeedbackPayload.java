/*
 * Carries one movement or combat feedback event: an entity id, a start and end point, a yaw and an
 * effect code. write encodes the fields and read decodes them in the same order. The CODEC built
 * through PayloadCodecs ties the two together under the ID key, which method_56479 reports. The
 * effect code is the last field, so read can fall back to DASH when a buffer ends right after the
 * yaw.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DashFeedbackPayload(int entityId, double startX, double startY, double startZ,
                                 double endX, double endY, double endZ, float yaw, int effect) implements ModPayload {

    /**
     * Effect codes 0 through 13 for the effect field; read takes that field as one unsigned byte,
     * so only values 0 to 255 come back unchanged.
     */
    public static final int DASH = 0;
    public static final int FLASH_PATH = 1;
    public static final int ATTACK_SLASH = 2;
    public static final int FLASH_SLASH = 3;
    public static final int ATTACK_WHIFF = 4;
    public static final int CLASH_PATH = 5;
    public static final int FLASH_MARK = 6;
    public static final int FLASH_START = 7;
    public static final int WALL_RUN = 8;
    public static final int WALL_BOUNCE = 9;
    public static final int PARKOUR_WALL_JUMP = 10;
    public static final int PARKOUR_SLIDE = 11;
    public static final int SLIDE_START = 12;
    public static final int SLIDE_STOP = 13;
    /**
     * This is not an effect code. It is never written to the buffer and only sits as a constant
     * beside the codes.
     */
    public static final int FLASH_WINDUP_TICKS = 10;

    public static final class_8710.class_9154<DashFeedbackPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "dash_feedback"));
    public static final class_9139<class_9129, DashFeedbackPayload> CODEC = PayloadCodecs.codec(DashFeedbackPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // Field order here must match read exactly: id, start X/Y/Z, end X/Y/Z, yaw, then effect.
        // Effect stays last because read detects its absence only at the end of the buffer.
        buf.method_10804(entityId);
        buf.method_52940(startX); buf.method_52940(startY); buf.method_52940(startZ);
        buf.method_52940(endX);   buf.method_52940(endY);   buf.method_52940(endZ);
        buf.method_52941(yaw);
        buf.method_52997(effect);
    }

    public static DashFeedbackPayload read(class_2540 buf) {
        int entityId = buf.method_10816();
        double startX = buf.readDouble();
        double startY = buf.readDouble();
        double startZ = buf.readDouble();
        double endX = buf.readDouble();
        double endY = buf.readDouble();
        double endZ = buf.readDouble();
        float yaw = buf.readFloat();
        // The effect byte is optional; when absent the effect is DASH.
        return new DashFeedbackPayload(entityId, startX, startY, startZ, endX, endY, endZ, yaw,
                buf.isReadable() ? buf.readUnsignedByte() : DASH);
    }
}
