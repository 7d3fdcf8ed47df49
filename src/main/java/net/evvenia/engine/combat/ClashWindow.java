/*
 * Holds at most one pending melee request per attacker. On each resolve, it pairs requests that
 * target each other within WINDOW_TICKS and hands each pair to a clash predicate, replaying both
 * requests when the predicate refuses. Unpaired requests are replayed once their window lapses.
 * Callbacks run only after the pass has removed consumed requests, so a callback that calls
 * request or clear does not disturb the pass.
 */
package net.evvenia.engine.combat;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

/** Pairs mutual swing requests from two entities within a short tick window. */
public final class ClashWindow<T> {
    public static final int WINDOW_TICKS = 2;

    private record Request<T>(T attacker, T target, long tick, Runnable replay) {}

    private final List<Request<T>> requests = new ArrayList<>();
    /**
     * Decides the pairing order and which side of a pair is passed first; the default compares
     * String.valueOf of each item.
     */
    private final Comparator<T> order;

    public ClashWindow() { this(Comparator.comparing(String::valueOf)); }
    public ClashWindow(Comparator<T> order) { this.order = order; }

    /** Registers one melee request. A prior request from the same attacker is never overwritten. */
    public boolean request(T attacker, T target, long tick, Runnable replay) {
        // Returns false for null, self-targeted or duplicate-attacker requests, leaving the
        // earlier request as it was.
        if (attacker == null || target == null || attacker.equals(target) || replay == null) return false;
        if (requests.stream().anyMatch(request -> request.attacker().equals(attacker))) return false;
        requests.add(new Request<>(attacker, target, tick, replay));
        return true;
    }

    /** Completes mutual pairs within the window and releases isolated requests whose window has expired. */
    public void resolve(long tick, BiPredicate<T, T> clash) {
        // Sorting by attacker makes pairing independent of arrival order.
        requests.sort(Comparator.comparing(Request::attacker, order));
        boolean[] consumed = new boolean[requests.size()];
        List<Runnable> actions = new ArrayList<>();
        for (int i = 0; i < requests.size(); i++) {
            if (consumed[i]) continue;
            Request<T> first = requests.get(i);
            int match = -1;
            for (int j = 0; j < requests.size(); j++) {
                if (i == j || consumed[j]) continue;
                Request<T> second = requests.get(j);
                if (first.attacker().equals(second.target()) && first.target().equals(second.attacker())
                    && Math.max(first.tick(), second.tick()) <= Math.min(first.tick(), second.tick()) + WINDOW_TICKS) {
                    match = j;
                    break;
                }
            }
            if (match >= 0) {
                Request<T> second = requests.get(match);
                consumed[match] = consumed[i] = true;
                // Order the pair so the clash is always tested in a stable order.
                Request<T> left = order.compare(first.attacker(), second.attacker()) <= 0 ? first : second;
                Request<T> right = left == first ? second : first;
                actions.add(() -> {
                    if (!clash.test(left.attacker(), right.attacker())) {
                        left.replay().run();
                        right.replay().run();
                    }
                });
            } else if (tick >= first.tick() + WINDOW_TICKS) {
                consumed[i] = true;
                actions.add(first.replay());
            }
        }
        // Removing in reverse keeps the remaining indices valid.
        for (int i = consumed.length - 1; i >= 0; i--) if (consumed[i]) requests.remove(i);
        actions.forEach(Runnable::run);
    }

    public void clear(T entity) {
        // Dropped requests are discarded without running their replay.
        requests.removeIf(request -> request.attacker().equals(entity) || request.target().equals(entity));
    }

    public void clear() { requests.clear(); }
}
