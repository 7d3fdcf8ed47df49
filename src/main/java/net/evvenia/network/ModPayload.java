/*
 * Adds a write method to class_8710 so that PayloadCodecs can encode any payload through it.
 */
package net.evvenia.network;

import net.minecraft.class_2540;
import net.minecraft.class_8710;

public interface ModPayload extends class_8710 {
    void write(class_2540 buf);
}
