// Stand-in for Forge's NetworkRegistry: makes the mod's SimpleChannel.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Throws at creation when either predicate refuses the version; Forge checks versions only when
 * connecting.
 */
public class NetworkRegistry {
    /** Every channel made, in order. */
    public static final List<SimpleChannel> channels = new ArrayList<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) {
            throw new IllegalStateException("channel " + name + " refuses its own version");
        }
        SimpleChannel channel = new SimpleChannel(name);
        channels.add(channel);
        return channel;
    }
}
