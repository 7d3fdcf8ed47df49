// Stand-in for Minecraft's class_1355 (GoalSelector): goals by priority; a goal starts when it
// can and no running goal of a better or equal priority holds one of its controls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();

    private static final class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void method_6277(int priority, class_1352 goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public List<class_1352> runningGoals() {
        List<class_1352> out = new ArrayList<>();
        for (Entry e : goals) {
            if (e.running) out.add(e.goal);
        }
        return out;
    }

    public void tick() {
        for (Entry e : goals) {
            if (e.running && !e.goal.method_6266()) {
                e.running = false;
                e.goal.method_6270();
            }
        }
        for (Entry e : goals) {
            if (!e.running && free(e) && e.goal.method_6264()) {
                e.running = true;
                e.goal.method_6269();
            }
        }
        for (Entry e : goals) {
            if (e.running) e.goal.method_6268();
        }
    }

    /**
     * A running goal of worse priority that holds the same control neither blocks the candidate
     * nor is stopped, so both then run; in Minecraft the better goal replaces it.
     */
    private boolean free(Entry candidate) {
        for (Entry e : goals) {
            if (e != candidate && e.running && e.priority <= candidate.priority) {
                for (class_1352.class_4134 c : candidate.goal.controls) {
                    if (e.goal.controls.contains(c)) return false;
                }
            }
        }
        return true;
    }
}
