/*
 * Bends the world renderer's client-side visuals to dilated time and draws the mod's world-space
 * effects. Two argument hooks rewrite the time passed to the cloud and precipitation renderers:
 * they join the whole and partial ticks, dilate the sum through EvveniaClient, and split it
 * again. A tail hook on method_22710 always draws the domain expansion, then checks each other
 * effect and returns early when none has anything to show. Otherwise it renders the active effects
 * into one shared buffer source and calls method_22993() on it once at the end.
 */
package net.evvenia.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_12249;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;
import net.evvenia.client.EvveniaClient;
import net.evvenia.client.hallucination.HallucinationClientManager;
import net.evvenia.client.hallucination.PhantomShadowRenderer;
import net.evvenia.client.render.ActivationBubbleRenderer;
import net.evvenia.client.render.ActivationShockwave;
import net.evvenia.client.render.AfterImageRenderer;
import net.evvenia.client.render.BulletTracerRenderer;
import net.evvenia.client.render.DomainExpansionRenderer;
import net.evvenia.client.render.ParryFeedback;
import net.evvenia.client.ui.CutsceneOverlay;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_761.class)
public abstract class WorldRendererMixin {
    /**
     * Dilates the cloud animation time and splits it back into a whole tick and a
     * partial tick.
     */
    @ModifyArgs(method = "*",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_9955;method_62168(ILnet/minecraft/class_4063;FLnet/minecraft/class_243;JF)V"))
    private void evvenia$dilateCloudTime(Args args) {
        // Argument 4 is the long whole tick and argument 5 the float partial tick. Because method
        // = "*", every method of class_761 that makes this call gets rewritten.
        final double worldTick = ((Number) args.get(4)).doubleValue();
        final double partialTick = ((Number) args.get(5)).doubleValue();
        final double age = EvveniaClient.dilateCloudTime(worldTick + partialTick);
        // For example, tick 100 with partial 0.6 sums to 100.6. If that dilates to 50.3, the floor
        // gives tick 50 and partial 0.3, keeping the fraction in [0, 1).
        final double floor = Math.floor(age);

        args.set(4, (long) floor);
        args.set(5, (float) (age - floor));
    }

    /**
     * Dilates the precipitation animation time and splits it back into a whole tick
     * and a partial tick.
     */
    @ModifyArgs(method = "method_22710",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/class_9976;method_62315(Lnet/minecraft/class_1937;IFLnet/minecraft/class_243;Lnet/minecraft/class_12077;)V"))
    private void evvenia$dilatePrecipitationTime(Args args) {
        // Here argument 1 is an int tick and argument 2 the float partial tick, so the floored age
        // is cast to int rather than long.
        final double worldTick = ((Number) args.get(1)).doubleValue();
        final double partialTick = ((Number) args.get(2)).doubleValue();
        final double age = EvveniaClient.dilateWeatherTime(worldTick + partialTick);
        final double floor = Math.floor(age);

        args.set(1, (int) floor);
        args.set(2, (float) (age - floor));
    }

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void evvenia$renderCyberpsychosisEffects(
            class_9922 bufferBuilders,
            class_9779 tickCounter,
            boolean renderBlockOutline,
            class_4184 camera,
            Matrix4f positionMatrix,
            Matrix4f projectionMatrix,
            Matrix4f filteringMatrix,
            GpuBufferSlice fogBuffer,
            Vector4f fogColor,
            boolean thickFog,
            CallbackInfo callbackInfo) {
        // Drawn every time, before and independent of the early-return check below.
        DomainExpansionRenderer.render(camera, positionMatrix, projectionMatrix);
        var afterImages = AfterImageRenderer.hasSnapshots();
        var hallucinating = HallucinationClientManager.isHallucinating() && PhantomShadowRenderer.hasPhantoms();
        var bulletTracers = BulletTracerRenderer.hasTracers();
        // Wall-clock milliseconds, read once so the parry, local bubble and remote bubble checks
        // and their renders all use the same instant.
        var now = System.currentTimeMillis();
        var parryFeedback = ParryFeedback.hasTrail(now);
        var activationBubbleProgress = ActivationShockwave.bubbleProgress(now, CutsceneOverlay.isPlaying());
        // A negative progress means no local bubble, and a null centre also suppresses it. The
        // centre is read again for the render call.
        var activationBubble = activationBubbleProgress >= 0.F && ActivationShockwave.bubbleCenter() != null;
        var remoteBubbles = ActivationBubbleRenderer.hasRemoteBubbles(now);
        if (!afterImages && !hallucinating && !bulletTracers && !activationBubble && !remoteBubbles && !parryFeedback) {
            return;
        }

        try {
            // A new matrix stack seeded with positionMatrix through method_34425 and shared by all
            // the renderers below.
            var matrices = new class_4587();
            matrices.method_34425(positionMatrix);
            var consumers = class_310.method_1551().method_22940().method_23000();
            if (afterImages) {
                AfterImageRenderer.render(matrices, camera, tickCounter.method_60637(false), projectionMatrix);
            }
            if (hallucinating) {
                PhantomShadowRenderer.render(matrices, consumers, camera, tickCounter.method_60637(false));
            }
            if (bulletTracers) {
                BulletTracerRenderer.render(matrices, consumers, camera, tickCounter.method_60637(false));
            }
            if (activationBubble) {
                // The bubble, the remote bubbles and the parry trail all take the consumer that
                // method_73477 returns for the same class_12249.method_76003() layer.
                ActivationBubbleRenderer.render(matrices, consumers.method_73477(class_12249.method_76003()),
                        camera, ActivationShockwave.bubbleCenter(), activationBubbleProgress);
            }
            if (remoteBubbles) {
                ActivationBubbleRenderer.renderRemote(matrices,
                        consumers.method_73477(class_12249.method_76003()), camera, now);
            }
            if (parryFeedback) {
                ParryFeedback.renderTrail(matrices, consumers.method_73477(class_12249.method_76003()),
                        camera, now);
            }
            // Called once, after every enabled renderer. A throw from any renderer goes to the
            // empty catch, which skips the later renderers and this call for that frame while
            // world rendering carries on.
            consumers.method_22993();
        } catch (Throwable ignored) {
        }
    }
}
