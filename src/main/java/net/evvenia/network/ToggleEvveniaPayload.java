/*
 * A payload with no fields, whose arrival under the toggle ID is the entire message; write emits
 * no bytes and read ignores the buffer and returns a new empty instance.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ToggleEvveniaPayload() implements ModPayload {

    public static final class_8710.class_9154<ToggleEvveniaPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "toggle"));
    public static final class_9139<class_9129, ToggleEvveniaPayload> CODEC = PayloadCodecs.codec(ToggleEvveniaPayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Empty because there are no fields to encode, and read consumes nothing in turn.
     */
    @Override
    public void write(class_2540 buf) {
    }

    public static ToggleEvveniaPayload read(class_2540 buf) {
        return new ToggleEvveniaPayload();
    }
}
