/*
 * Tracks vertex reservations per owner, compared by identity, against a fixed limit. reserve sums
 * all live reservations on every call, while retain and clear release them.
 */
package net.evvenia.client.compat;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

final class MeshCaptureBudget {
    private final int limit;
    private final Map<Object, Integer> reservations = new IdentityHashMap<>();

    MeshCaptureBudget(int limit) {
        this.limit = limit;
    }

    boolean reserve(Object owner, int vertices) {
        // An owner that has already reserved is accepted again without any check or change.
        if (reservations.containsKey(owner)) {
            return true;
        }
        int used = reservations.values().stream().mapToInt(Integer::intValue).sum();
        if (vertices <= 0 || vertices > limit - used) {
            return false;
        }
        reservations.put(owner, vertices);
        return true;
    }

    void retain(Set<?> owners) {
        reservations.keySet().retainAll(owners);
    }

    void clear() {
        reservations.clear();
    }
}
