/*
 * Carries a movement request made of forward and sideways input, a yaw and a mode code, using the
 * same write/read pairing through PayloadCodecs as the other payloads. The mode goes last so that
 * read can default it to DASH when the buffer holds only the three floats.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DashRequestPayload(float forward, float sideways, float yaw, int mode) implements ModPayload {

    /**
     * Mode codes 0 through 5; read takes the mode as one unsigned byte, so any value from 0 to 255
     * survives the round trip.
     */
    public static final int DASH = 0;
    public static final int ATTACK = 1;
    public static final int FLASH = 2;
    public static final int WALL_JUMP = 3;
    public static final int SLIDE = 4;
    public static final int SLIDE_RELEASE = 5;

    public static final class_8710.class_9154<DashRequestPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "dash_request"));
    public static final class_9139<class_9129, DashRequestPayload> CODEC = PayloadCodecs.codec(DashRequestPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // Three floats and then the mode, the order read expects; a buffer holding only the floats
        // decodes as DASH.
        buf.method_52941(forward); buf.method_52941(sideways); buf.method_52941(yaw); buf.method_52997(mode);
    }

    public static DashRequestPayload read(class_2540 buf) {
        float forward = buf.readFloat();
        float sideways = buf.readFloat();
        float yaw = buf.readFloat();
        // The mode byte is optional; when absent the mode is DASH.
        return new DashRequestPayload(forward, sideways, yaw,
                buf.isReadable() ? buf.readUnsignedByte() : DASH);
    }
}
