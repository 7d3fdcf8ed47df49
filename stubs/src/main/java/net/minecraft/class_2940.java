// Stand-in for Minecraft's class_2940 (TrackedData): a data tracker key.
package net.minecraft;

public record class_2940<T>(int id) {
}
