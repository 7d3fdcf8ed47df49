// Stand-in for Minecraft's class_1255 (ThreadExecutor): work handed to it runs at the owner's next
// tick, on its own thread, as in the game.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class class_1255<R extends Runnable> implements java.util.concurrent.Executor {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** True when called on the owner's thread: the host runs everything on one thread. */
    public boolean method_18854() {
        return true;
    }

    /** Runs the queued tasks, called by the host at the start of each tick. */
    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }
}
