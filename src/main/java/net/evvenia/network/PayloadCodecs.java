/*
 * Builds the CODEC constant that every payload in this package uses, from the payload's own write
 * method and its static read.
 */
package net.evvenia.network;

import java.util.function.Function;

import net.minecraft.class_2540;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

final class PayloadCodecs {
    private PayloadCodecs() {
    }

    /**
     * The encoder calls write on the payload and the decoder hands the buffer to reader, so both
     * directions share the field order each payload defines.
     */
    static <T extends ModPayload> class_9139<class_9129, T> codec(Function<class_2540, T> reader) {
        return class_9139.method_56437((buf, payload) -> payload.write(buf), reader::apply);
    }
}
