// Stand-in for Minecraft's class_9331 (ComponentType): the key of a data component.
package net.minecraft;

public interface class_9331<T> {
}
