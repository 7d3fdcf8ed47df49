// Stand-in for Minecraft's class_1792 (Item): its settings (key, stack size, rarity, equipment
// slot, attribute modifiers) and the use and tooltip hooks the mod overrides.
package net.minecraft;

import java.util.function.Consumer;

public class class_1792 implements class_1935 {
    public final class_1792.class_1793 settings;

    /**
     * This stub keeps any settings, even with no registry key set, unlike the game, which rejects
     * building an item whose settings lack its key.
     */
    public class_1792(class_1792.class_1793 settings) {
        this.settings = settings;
    }

    @Override
    public class_1792 method_8389() { return this; }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) { return stack; }
    public int method_7881(class_1799 stack, class_1309 user) { return 0; }
    public void method_67187(class_1799 stack, class_1792.class_9635 context, class_10712 display, Consumer<class_2561> tooltip, class_1836 type) { }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    public static class class_1793 {
        public class_5321<class_1792> key;
        public int maxCount = 64;
        public class_1814 rarity = class_1814.field_8906;
        public boolean fireproof;
        public class_1304 equipSlot;
        public class_9285 attributeModifiers = class_9285.DEFAULT;

        public class_1793 method_7889(int maxCount) { this.maxCount = maxCount; return this; }
        public class_1793 method_7894(class_1814 rarity) { this.rarity = rarity; return this; }
        public class_1793 method_24359() { this.fireproof = true; return this; }
        public class_1793 method_57348(class_9285 modifiers) { this.attributeModifiers = modifiers; return this; }
        public class_1793 method_63682(class_1304 slot) { this.equipSlot = slot; return this; }
        public class_1793 method_63686(class_5321<class_1792> key) { this.key = key; return this; }
    }

    public interface class_9635 {
        class_9635 field_51353 = new class_9635() { };
    }
}
