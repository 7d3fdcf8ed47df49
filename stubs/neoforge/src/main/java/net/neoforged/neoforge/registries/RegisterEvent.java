// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry; register(key, ...)
// runs its callback only when the event is for that registry, and the helper adds the entries.
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!registryKey.equals(key)) return;
        Registry<T> target = (Registry<T>) registry;
        consumer.accept(new RegisterHelper<>() {
            @Override
            public void register(Identifier id, T value) {
                target.add(id, value);
            }

            @Override
            public void register(ResourceKey<T> entryKey, T value) {
                target.add(entryKey.method_29177(), value);
            }
        });
    }

    public interface RegisterHelper<T> {
        void register(Identifier id, T value);

        void register(ResourceKey<T> key, T value);
    }
}
