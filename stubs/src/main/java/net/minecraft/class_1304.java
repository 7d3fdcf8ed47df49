// Stand-in for Minecraft's class_1304 (EquipmentSlot): the slots and their names.
package net.minecraft;

public enum class_1304 {
    field_6173("mainhand"), field_6171("offhand"), field_6166("feet"), field_6172("legs"), field_6174("chest"), field_6169("head");

    private final String name;

    class_1304(String name) {
        this.name = name;
    }

    /** byName: the slot with that name. */
    public static class_1304 method_20234(String name) {
        for (class_1304 slot : values()) {
            if (slot.name.equals(name)) return slot;
        }
        throw new IllegalArgumentException("Invalid slot '" + name + "'");
    }
}
