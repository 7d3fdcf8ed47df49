/*
 * An immutable capture of one player at one moment: position, rotations, movement flags, pose and
 * twelve model part transforms, so the figure can be redrawn later without the live player. The
 * public constructor reads the player and poses a model through the entity render manager. It
 * falls back to a supplied model, and then to default transforms. alongDash copies a snapshot to a
 * new position, time and set of dash values, reusing everything else, including the captured
 * transforms and custom pose.
 */
package net.evvenia.client.render;

import net.minecraft.class_10055;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4050;
import net.minecraft.class_5603;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_922;
import net.evvenia.client.compat.PlayerMeshCapture;
import org.jetbrains.annotations.NotNull;

public class PlayerPoseSnapshot {
    @NotNull public final class_243 pos;
    /**
     * -1 in a direct capture; only snapshots made by alongDash carry other values.
     */
    public final float dashPhase;
    public final float wallLean;
    public final boolean flashDash;
    public final float yaw;
    public final float pitch;
    public final float bodyYaw;
    public final float headYaw;
    public final float limbSwing;
    public final float limbSwingAmount;
    public final boolean sneaking;
    public final boolean sprinting;
    public final boolean swimming;
    public final boolean fallFlying;
    public final class_4050 pose;

    /**
     * Wall-clock milliseconds at capture, or the value passed to alongDash.
     */
    public final long timestamp;
    /**
     * Copied from the player's field_6012 at capture and kept unchanged by alongDash.
     */
    public final int age;

    /**
     * Taken from PlayerMeshCapture.request at capture and shared by every snapshot derived through
     * alongDash.
     */
    public final PlayerMeshCapture.Pose customPose;

    /**
     * Part transforms read from the model after it is posed; all are class_5603.field_27701 when
     * no model is available.
     */
    public final class_5603 headTransform;
    public final class_5603 hatTransform;
    public final class_5603 bodyTransform;
    public final class_5603 rightArmTransform;
    public final class_5603 leftArmTransform;
    public final class_5603 rightLegTransform;
    public final class_5603 leftLegTransform;
    public final class_5603 jacketTransform;
    public final class_5603 leftSleeveTransform;
    public final class_5603 rightSleeveTransform;
    public final class_5603 leftPantsTransform;
    public final class_5603 rightPantsTransform;

    /**
     * fallbackModel may be null; in that case, and when the renderer lookup fails, all transforms
     * become class_5603.field_27701.
     */
    public PlayerPoseSnapshot(class_742 player, class_591 fallbackModel) {
        this.pos = player.method_73189();
        this.dashPhase = -1f;
        this.flashDash = false;
        this.yaw = player.method_36454();
        this.pitch = player.method_36455();
        this.bodyYaw = player.field_6283;
        this.headYaw = player.field_6241;
        this.limbSwing = player.field_42108.method_48569();
        this.limbSwingAmount = player.field_42108.method_48566();
        this.sneaking = player.method_5715();
        this.sprinting = player.method_5624();
        this.swimming = player.method_20232();
        this.fallFlying = player.method_6128();
        this.pose = player.method_18376();
        this.timestamp = System.currentTimeMillis();
        this.age = player.field_6012;
        this.wallLean = 0.0f;
        this.customPose = PlayerMeshCapture.request();

        // Prefers the model of the player's own renderer; only a class_591 is accepted. Any
        // throwable is swallowed so that capture never fails.
        class_591 sourceModel = null;
        try {
            class_898 manager = class_310.method_1551().method_1561();
            class_897<?, ?> entityRenderer = manager.method_3953(player);
            if (entityRenderer instanceof class_922<?, ?, ?> livingRenderer) {
                var rawModel = livingRenderer.method_4038();
                if (rawModel instanceof class_591 pm) {
                    sourceModel = pm;
                }
            }
        } catch (Throwable e) {
        }
        if (sourceModel == null) {
            sourceModel = fallbackModel;
        }

        if (sourceModel != null) {
            try {
                // Poses the model from a fresh render state at partial tick 0.0. If this throws,
                // the parts keep whatever pose they already had, and those values are captured.
                class_10055 renderState = (class_10055) class_310
                        .method_1551().method_1561().method_72977(player, 0.0f);
                sourceModel.method_62110(renderState);
            } catch (Throwable e) {
            }

            // method_32084 is called on each part after posing, so the values reflect the state
            // just applied.
            this.headTransform = sourceModel.field_3398.method_32084();
            this.hatTransform = sourceModel.field_3394.method_32084();
            this.bodyTransform = sourceModel.field_3391.method_32084();
            this.rightArmTransform = sourceModel.field_3401.method_32084();
            this.leftArmTransform = sourceModel.field_27433.method_32084();
            this.rightLegTransform = sourceModel.field_3392.method_32084();
            this.leftLegTransform = sourceModel.field_3397.method_32084();
            this.jacketTransform = sourceModel.field_3483.method_32084();
            this.leftSleeveTransform = sourceModel.field_3484.method_32084();
            this.rightSleeveTransform = sourceModel.field_3486.method_32084();
            this.leftPantsTransform = sourceModel.field_3482.method_32084();
            this.rightPantsTransform = sourceModel.field_3479.method_32084();
        } else {
            this.headTransform = class_5603.field_27701;
            this.hatTransform = class_5603.field_27701;
            this.bodyTransform = class_5603.field_27701;
            this.rightArmTransform = class_5603.field_27701;
            this.leftArmTransform = class_5603.field_27701;
            this.rightLegTransform = class_5603.field_27701;
            this.leftLegTransform = class_5603.field_27701;
            this.jacketTransform = class_5603.field_27701;
            this.leftSleeveTransform = class_5603.field_27701;
            this.rightSleeveTransform = class_5603.field_27701;
            this.leftPantsTransform = class_5603.field_27701;
            this.rightPantsTransform = class_5603.field_27701;
        }
    }

    /**
     * Keeps yaw, pitch and headYaw from the base, but replaces bodyYaw with the given value.
     */
    public PlayerPoseSnapshot alongDash(@NotNull class_243 pos, long timestamp, float dashPhase, float bodyYaw, boolean flashDash, float wallLean) {
        return new PlayerPoseSnapshot(this, pos, timestamp, dashPhase, bodyYaw, flashDash, wallLean);
    }

    /**
     * Copies every field from base except the six passed in; transforms and customPose are shared
     * references, not copies.
     */
    private PlayerPoseSnapshot(
            PlayerPoseSnapshot base,
            @NotNull class_243 pos,
            long timestamp,
            float dashPhase,
            float bodyYaw,
            boolean flashDash,
            float wallLean
    ) {
        this.pos = pos;
        this.dashPhase = dashPhase;
        this.wallLean = wallLean;
        this.flashDash = flashDash;
        this.yaw = base.yaw;
        this.pitch = base.pitch;
        this.bodyYaw = bodyYaw;
        this.headYaw = base.headYaw;
        this.limbSwing = base.limbSwing;
        this.limbSwingAmount = base.limbSwingAmount;
        this.sneaking = base.sneaking;
        this.sprinting = base.sprinting;
        this.swimming = base.swimming;
        this.fallFlying = base.fallFlying;
        this.pose = base.pose;
        this.timestamp = timestamp;
        this.age = base.age;
        this.customPose = base.customPose;
        this.headTransform = base.headTransform;
        this.hatTransform = base.hatTransform;
        this.bodyTransform = base.bodyTransform;
        this.rightArmTransform = base.rightArmTransform;
        this.leftArmTransform = base.leftArmTransform;
        this.rightLegTransform = base.rightLegTransform;
        this.leftLegTransform = base.leftLegTransform;
        this.jacketTransform = base.jacketTransform;
        this.leftSleeveTransform = base.leftSleeveTransform;
        this.rightSleeveTransform = base.rightSleeveTransform;
        this.leftPantsTransform = base.leftPantsTransform;
        this.rightPantsTransform = base.rightPantsTransform;
    }
}
