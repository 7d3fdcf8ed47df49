// Stand-in for Minecraft's class_9922 (ObjectAllocator): graphics resource pool; a type only.
package net.minecraft;

public interface class_9922 {
}
