// Stand-in for Minecraft's class_10599 (UniquelyIdentifiable): a UUID and the removed flag.
package net.minecraft;

import java.util.UUID;

public interface class_10599 {
    UUID method_5667();
    boolean method_31481();
}
