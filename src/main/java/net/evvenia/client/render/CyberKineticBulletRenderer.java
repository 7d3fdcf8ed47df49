/*
 * Renders CyberKineticBulletEntity. Each frame it places the bullet at BulletTracerRenderer's
 * converted position rather than the entity position, orients it from velocity through
 * BulletOrientation, and submits a textured body part and a tracer part with a fixed light value.
 * Culling also accepts the converted position, so a bullet drawn away from its entity box is not
 * dropped.
 */
package net.evvenia.client.render;

import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4604;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_9999;
import net.evvenia.client.model.CyberKineticBulletModel;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;

/**
 * Dedicated renderer for the Evvenia's own bullets: a textured body
 * plus a fullbright emissive tracer.
 */
public class CyberKineticBulletRenderer
        extends class_897<CyberKineticBulletEntity,
        class_9999> {

    public static final class_2960 TEXTURE =
            class_2960.method_60655("evvenia",
                    "textures/entity/projectiles/cyber_bullet.png");
    public static final class_2960 EMISSIVE_TEXTURE =
            class_2960.method_60655("evvenia",
                    "textures/entity/projectiles/cyber_bullet_emissive.png");

    private final CyberKineticBulletModel model;
    /**
     * Holds the model of the most recently constructed renderer and stays null until one is built;
     * getSharedModel returns it.
     */
    private static CyberKineticBulletModel sharedModel;
    public static CyberKineticBulletModel getSharedModel() { return sharedModel; }

    public CyberKineticBulletRenderer(final class_5617.class_5618 ctx) {
        super(ctx);
        model = new CyberKineticBulletModel(
                ctx.method_32167(CyberKineticBulletModel.LAYER_LOCATION));
        sharedModel = model;
    }

    @Override
    public boolean method_3933(final CyberKineticBulletEntity entity,
                               final class_4604 frustum,
                               final double camX, final double camY,
                               final double camZ) {
        // The rendered position can differ from the entity's bounding box,
        // so test the converted render position too.
        if (super.method_3933(entity, frustum, camX, camY, camZ)) return true;
        // Tests a one-block cube, ±0.5 on each axis, around the converted position sampled at this
        // moment.
        final class_243 rendered = BulletTracerRenderer.convertedBulletPosition(
                entity, System.nanoTime());
        return frustum.method_23093(new class_238(
                rendered.field_1352 - 0.5, rendered.field_1351 - 0.5,
                rendered.field_1350 - 0.5, rendered.field_1352 + 0.5,
                rendered.field_1351 + 0.5, rendered.field_1350 + 0.5));
    }

    @Override
    public class_9999 method_55269() {
        return new class_9999();
    }

    @Override
    public void method_62354(final CyberKineticBulletEntity entity,
                             final class_9999 state, final float tickProgress) {
        // super runs first, so the position and rotation written below replace its values.
        super.method_62354(entity, state, tickProgress);
        final class_243 rendered = BulletTracerRenderer.convertedBulletPosition(
                entity, System.nanoTime());
        state.field_53325 = rendered.field_1352;
        state.field_53326 = rendered.field_1351;
        state.field_53327 = rendered.field_1350;
        // Orient the model along the current velocity, falling back to the
        // entity's interpolated rotation when it is not moving.
        state.field_53257 = BulletOrientation.pitch(entity.method_18798(),
                entity.method_61414(tickProgress));
        state.field_53258 = BulletOrientation.yaw(entity.method_18798(),
                entity.method_61415(tickProgress));
    }

    @Override
    public void method_3936(class_9999 state,
                            class_4587 matrices, class_11659 queue,
                            class_12075 camera) {
        // Pushed so the rotations and scale apply only to the two parts and are undone before
        // super.method_3936.
        matrices.method_22903();
        // Shared bullet Blockbench models have +Z axis by default:
        // align model +Z to travel direction, then elevate to actual pitch.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(state.field_53258 - 90f));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(state.field_53257));
        // Uniform visual scale; the collision box is unaffected.
        matrices.method_22905(BulletVisualScale.MODEL_SCALE,
                BulletVisualScale.MODEL_SCALE,
                BulletVisualScale.MODEL_SCALE);
        final int overlay = class_4608.field_21444;
        // The body uses the state's field_61820 light, while the tracer uses the constant
        // 15728880, so the tracer's light does not vary with the entity's.
        queue.method_73491(model.method_63512().method_32086("bullet"),
                matrices, class_12249.method_75994(TEXTURE),
                state.field_61820, overlay, null);
        queue.method_73491(model.method_63512().method_32086("tracer"),
                matrices, class_12249.method_76014(EMISSIVE_TEXTURE),
                15728880, overlay, null);
        // Popping before super hands super.method_3936 the matrix stack as it arrived.
        matrices.method_22909();
        super.method_3936(state, matrices, queue, camera);
    }
}
