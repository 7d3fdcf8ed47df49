/*
 * Renders the weather in class_761's method_22714 on a timeline that EvveniaClient can dilate.
 * The head modifier computes the dilated time first and stores it in two unique fields. The field
 * redirect and the argument modifier read those fields later in the same call. Reads of field_4073
 * there see the dilated whole ticks, while method_8430 still receives the undiluted delta.
 */
package net.evvenia.mixin;

import net.minecraft.class_761;
import net.evvenia.client.EvveniaClient;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@SuppressWarnings("MixinEntityCanBeLimitedToSpecificClasses")
@Mixin(class_761.class)
abstract class LegacyWeatherRendererMixin {

    @Shadow
    private int field_4073;

    @Unique
    private int evvenia$weatherTicks;

    @Unique
    private float evvenia$vanillaWeatherDelta;

    // Splits the dilated weather time into whole ticks (served by the redirect below) and the fractional delta.
    @ModifyVariable(method = "method_22714", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float evvenia$dilateWeatherTime(float delta) {
        // Saved before dilation so the rain-intensity call can get the original value back.
        this.evvenia$vanillaWeatherDelta = delta;

        double time = EvveniaClient.dilateWeatherTime((double) this.field_4073 + delta);
        this.evvenia$weatherTicks = (int) Math.floor(time);
        // If dilateWeatherTime returns 50.625, the stored ticks become 50 and the method's delta
        // becomes 0.625.
        return (float) (time - Math.floor(time));
    }

    @Redirect(
        method = "method_22714",
        at = @At(
            value = "FIELD",
            target = "Lnet/minecraft/class_761;field_4073:I",
            opcode = Opcodes.GETFIELD
        )
    )
    private int evvenia$getWeatherTicks(class_761 worldRenderer) {
        // Holds the value stored at HEAD of the same call, never the live counter.
        return this.evvenia$weatherTicks;
    }

    @ModifyArg(
        method = "method_22714",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_638;method_8430(F)F"
        ),
        index = 0
    )
    private float evvenia$preserveRainIntensity(float delta) {
        return this.evvenia$vanillaWeatherDelta;
    }
}
