/*
 * A payload with no fields, whose arrival under the deflect ID is the whole message, so write
 * emits nothing and read returns a new empty instance without touching the buffer.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DeflectProjectilePayload() implements ModPayload {

    public static final class_8710.class_9154<DeflectProjectilePayload> ID = new class_8710.class_9154<>(class_2960.method_60655("evvenia", "deflect"));
    public static final class_9139<class_9129, DeflectProjectilePayload> CODEC = PayloadCodecs.codec(DeflectProjectilePayload::read);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Nothing to encode, since the ID key alone tells the receiver which payload this is.
     */
    @Override
    public void write(class_2540 buf) {
    }

    public static DeflectProjectilePayload read(class_2540 buf) {
        return new DeflectProjectilePayload();
    }
}
