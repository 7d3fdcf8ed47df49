/*
 * Carries server config as a single JSON string that write sends and read takes back whole; the
 * text is not parsed here.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record SyncServerConfigPayload(String json) implements ModPayload {

    public static final class_8710.class_9154<SyncServerConfigPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "server_config"));
    public static final class_9139<class_9129, SyncServerConfigPayload> CODEC = PayloadCodecs.codec(SyncServerConfigPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Override
    public void write(class_2540 buf) {
        // read passes the same 8192 argument, so both sides apply one bound to the string.
        buf.method_10788(json, 8192);
    }

    public static SyncServerConfigPayload read(class_2540 buf) {
        return new SyncServerConfigPayload(buf.method_10800(8192));
    }
}
