// Stand-in for Fabric API's ItemGroupEvents: one "modify entries" event per item group key.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new ConcurrentHashMap<>();

    private ItemGroupEvents() {}

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> groupKey) {
        return EVENTS.computeIfAbsent(groupKey, k -> Event.create(list -> entries -> {
            for (ModifyEntries l : list) l.modifyEntries(entries);
        }));
    }

    /** Host side: runs the group's listeners on fresh entries and returns them. */
    public static FabricItemGroupEntries collectEntries(class_5321<class_1761> groupKey) {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        modifyEntriesEvent(groupKey).invoker().modifyEntries(entries);
        return entries;
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
