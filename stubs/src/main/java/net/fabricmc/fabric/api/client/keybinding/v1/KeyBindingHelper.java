// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings so the host can press them.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    /** Host side: the bindings registered so far, in order. */
    public static List<class_304> getRegisteredKeyBindings() {
        return List.copyOf(REGISTERED);
    }
}
