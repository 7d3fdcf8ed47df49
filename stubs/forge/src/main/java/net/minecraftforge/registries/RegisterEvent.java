// Stand-in for Forge's RegisterEvent: posted on the mod bus once per registry; register runs its
// consumer only for the registry being filled, and the helper adds to the game's registry.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;
    /** What was registered through this event, in order. */
    public final List<ResourceLocation> registered = new ArrayList<>();

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!key.equals(registryKey)) return;
        Registry<T> target = (Registry<T>) registry;
        consumer.accept(new RegisterHelper<>() {
            @Override
            public void register(ResourceLocation id, T value) {
                target.add(id, value);
                registered.add(id);
            }

            @Override
            public void register(ResourceKey<T> id, T value) {
                register(id.method_29177(), value);
            }
        });
    }

    public interface RegisterHelper<T> {
        void register(ResourceLocation id, T value);
        void register(ResourceKey<T> id, T value);
    }
}
