/*
 * Routes the packets this tracker entry sends for field_14049 through ProjectileDeflectionManager.
 * When an observer is added in method_18757, each object handed to the sender passes through
 * replaceVelocityPacket, and afterwards syncObserver writes to that same sender. The two send
 * calls in method_18756 are filtered the same way, always with the tracked entity passed alongside
 * the packet.
 */
package net.evvenia.mixin;

import java.util.function.Consumer;

import net.minecraft.class_1297;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_3231;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3231.class)
public abstract class EntityTrackerEntryMixin {
    @Shadow
    @Final
    private class_1297 field_14049;

    @Inject(method = "method_18757", at = @At("TAIL"))
    private void evvenia$replayDeflection(class_3222 player, Consumer<class_2596<?>> sender,
            CallbackInfo ci) {
        // The TAIL placement means the deflection sync follows the vanilla spawn packets on the
        // same sender.
        ProjectileDeflectionManager.syncObserver(field_14049, sender);
    }

    @ModifyArg(method = "method_18757",
            at = @At(value = "INVOKE", target = "Ljava/util/function/Consumer;accept(Ljava/lang/Object;)V"),
            index = 0)
    private Object evvenia$fullSpawnVelocity(Object packet) {
        // accept takes Object, so values that are not a class_2596 are returned as they are.
        return packet instanceof class_2596<?> value
                ? ProjectileDeflectionManager.replaceVelocityPacket(field_14049, value)
                : packet;
    }

    @ModifyArg(method = "method_18756",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_3231$class_12004;method_18730(Lnet/minecraft/class_2596;)V"),
            index = 0)
    private class_2596<?> evvenia$fullTrackedVelocity(class_2596<?> packet) {
        // Both method_18756 send calls go through the same replacement, so they carry the same
        // substituted packet.
        return ProjectileDeflectionManager.replaceVelocityPacket(field_14049, packet);
    }

    @ModifyArg(method = "method_18756",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_3231$class_12004;method_18734(Lnet/minecraft/class_2596;)V"),
            index = 0)
    private class_2596<?> evvenia$fullSelfVelocity(class_2596<?> packet) {
        return ProjectileDeflectionManager.replaceVelocityPacket(field_14049, packet);
    }
}
