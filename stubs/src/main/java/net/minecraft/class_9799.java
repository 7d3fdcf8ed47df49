// Stand-in for Minecraft's class_9799 (BufferAllocator): a byte budget for vertex data; nothing
// is allocated off-heap here, it only keeps its capacity and whether it was closed.
package net.minecraft;

public class class_9799 implements AutoCloseable {
    private final int capacity;
    private boolean closed;

    public class_9799(int capacity) {
        this.capacity = capacity;
    }

    /** Not in the game under this name: the capacity it was made with. */
    public int capacity() { return capacity; }

    public boolean isClosed() { return closed; }

    @Override
    public void close() {
        closed = true;
    }
}
