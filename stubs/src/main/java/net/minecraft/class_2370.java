// Stand-in for Minecraft's class_2370 (SimpleRegistry): an ordered map from identifier to value.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2370<T> implements class_7922<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final Map<T, class_6880<T>> entries = new LinkedHashMap<>();

    public class_2370(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    @Override
    public T add(class_2960 id, T value) {
        // Only a repeated id throws; a value added under a second id is kept and maps back to the
        // newer id, while the game refuses a repeated value too.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.method_29177());
        }
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) { return ids.get(value); }
    @Override
    public T method_10223(class_2960 id) { return byId.get(id); }
    @Override
    public class_6880<T> method_47983(T value) { return entries.computeIfAbsent(value, class_6880.class_6883::new); }
    @Override
    public class_5321<? extends class_2378<T>> method_46765() { return key; }
    public Map<class_2960, T> entries() { return byId; }
    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
