// Stand-in for NeoForge's IPayloadContext: the receiving side's player, and work handed to the
// receiving side's main thread (it runs at that side's next tick).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
