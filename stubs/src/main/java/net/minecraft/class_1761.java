// Stand-in for Minecraft's class_1761 (ItemGroup): a creative tab with icon, title and entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final Supplier<class_1799> icon;
    private final class_2561 title;
    private final class_7914 entries;

    class_1761(Supplier<class_1799> icon, class_2561 title, class_7914 entries) {
        this.icon = icon;
        this.title = title;
        this.entries = entries;
    }

    public class_1799 method_7747() { return icon.get(); }
    public class_2561 method_7737() { return title; }

    /** The items the tab shows, in the order its collector adds them. */
    public List<class_1792> displayItems() {
        List<class_1792> items = new ArrayList<>();
        // Passes a null display context and rebuilds the list on each call, keeping duplicates;
        // Minecraft passes a real context, caches the stacks and rejects a stack added twice.
        if (entries != null) entries.accept(null, item -> items.add(item.method_8389()));
        return items;
    }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    @FunctionalInterface
    public interface class_7914 {
        void accept(Object displayContext, class_1761.class_7704 entries);
    }

    public static class class_7913 {
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_2561 title = class_2561.method_43473();
        private class_7914 entries;

        public class_7913 method_47317(class_7914 entries) { this.entries = entries; return this; }
        public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
        public class_7913 method_47321(class_2561 title) { this.title = title; return this; }
        public class_1761 method_47324() { return new class_1761(icon, title, entries); }
    }
}
