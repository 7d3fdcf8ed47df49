// Stand-in for Minecraft's class_1799 (ItemStack): an item, a count and its data components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    /**
     * An empty stack gives null here, unlike the game, which gives the air item for an empty
     * stack.
     */
    public class_1792 method_7909() { return method_7960() ? null : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7934(int amount) { count -= amount; }
    public boolean method_7960() { return item == null || count <= 0; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && ItemTagsLoader.contains(tag, item);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    /** The attribute modifiers this stack gives in the slot: its own, else its item's defaults. */
    public void forEachModifier(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> action) {
        if (method_7960()) return;
        class_9285 own = method_57824(class_9334.ATTRIBUTE_MODIFIERS);
        class_9285 mods = own != null ? own : item.settings.attributeModifiers;
        for (class_9285.Entry e : mods.modifiers()) {
            if (e.slot().method_57286(slot)) action.accept(e.attribute(), e.modifier());
        }
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item;
    }
}
