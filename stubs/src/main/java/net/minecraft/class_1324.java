// Stand-in for Minecraft's class_1324 (EntityAttributeInstance): a base value and its modifiers by
// id, combined in vanilla's order (add value, then multiplied base, then multiplied total).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1324 {
    private double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(double baseValue) {
        this.baseValue = baseValue;
    }

    public double method_6201() { return baseValue; }
    public void method_6192(double value) { baseValue = value; }
    public class_1322 method_6199(class_2960 id) { return modifiers.get(id); }
    public boolean method_6200(class_2960 id) { return modifiers.remove(id) != null; }
    public boolean method_6196(class_2960 id) { return modifiers.containsKey(id); }

    public void method_26835(class_1322 modifier) {
        if (modifiers.containsKey(modifier.comp_2447())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.comp_2447(), modifier);
    }

    /**
     * Unlike Minecraft, the combined value is not clamped to the attribute's allowed range and is
     * recomputed on every call instead of cached.
     */
    public double method_6194() {
        double value = baseValue;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6328) value += m.comp_2449();
        }
        double result = value;
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6330) result += value * m.comp_2449();
        }
        for (class_1322 m : modifiers.values()) {
            if (m.comp_2450() == class_1322.class_1323.field_6331) result *= 1.0 + m.comp_2449();
        }
        return result;
    }
}
