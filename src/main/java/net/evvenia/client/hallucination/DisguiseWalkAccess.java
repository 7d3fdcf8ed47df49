/*
 * Lets a class_8080 copy its state from another class_8080, for disguise proxies.
 */
package net.evvenia.client.hallucination;

import net.minecraft.class_8080;

public interface DisguiseWalkAccess {
    void evvenia$copyWalkFrom(class_8080 source);
}
