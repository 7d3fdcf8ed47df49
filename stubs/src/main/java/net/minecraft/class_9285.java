// Stand-in for Minecraft's class_9285 (AttributeModifiersComponent): the modifiers an item gives
// in a slot group.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Building snapshots the entries with List.copyOf, so later adds to the builder don't reach the
 * built list.
 */
public record class_9285(List<Entry> modifiers) {
    public static final class_9285 DEFAULT = new class_9285(List.of());

    public record Entry(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
    }

    public static class_9285.class_9286 method_57480() {
        return new class_9286();
    }

    public static class class_9286 {
        private final List<Entry> entries = new ArrayList<>();

        public class_9286 method_57487(class_6880<class_1320> attribute, class_1322 modifier, class_9274 slot) {
            entries.add(new Entry(attribute, modifier, slot));
            return this;
        }

        public class_9285 method_57486() {
            return new class_9285(List.copyOf(entries));
        }
    }
}
