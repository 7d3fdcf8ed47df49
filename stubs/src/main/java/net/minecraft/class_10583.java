// Stand-in for Minecraft's class_10583 (LazyEntityReference): a reference to an entity by UUID.
package net.minecraft;

import java.util.UUID;

public record class_10583<T>(UUID uuid) {
}
