// Stand-in for Minecraft's class_4599 (BufferBuilderStorage): the shared entity buffers.
package net.minecraft;

import java.util.LinkedHashMap;

public class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers =
            new class_4597.class_4598(new class_9799(786432), new LinkedHashMap<>());

    /** getEntityVertexConsumers(). */
    public class_4597.class_4598 method_23000() {
        return entityVertexConsumers;
    }
}
