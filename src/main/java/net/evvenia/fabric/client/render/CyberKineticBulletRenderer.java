/*
 * Draws each bullet projectile facing along its flight path by rotating a scaled-down
 * CyberKineticBulletModel with interpolated yaw and pitch. The body is drawn with the normal
 * texture and the light passed in, then the tracer with the emissive texture at full light, both
 * inside one push and pop so the transforms reach only this entity.
 */
package net.evvenia.fabric.client.render;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;
import net.evvenia.fabric.client.model.CyberKineticBulletModel;

/**
 * Fabric renderer for the CyberKineticBullet projectile.
 * Uses the custom {@link CyberKineticBulletModel} with an emissive tracer.
 */
public class CyberKineticBulletRenderer extends class_897<CyberKineticBulletEntity> {
    public static final class_2960 TEXTURE = class_2960.method_60655("evvenia", "textures/entity/projectiles/cyber_bullet.png");
    public static final class_2960 EMISSIVE_TEXTURE = class_2960.method_60655("evvenia", "textures/entity/projectiles/cyber_bullet_emissive.png");
    
    private final CyberKineticBulletModel model;

    public CyberKineticBulletRenderer(class_5617.class_5618 ctx) {
        super(ctx);
        // The model is baked once per renderer from the context, so a layer definition must be
        // registered for CyberKineticBulletModel.LAYER_LOCATION.
        this.model = new CyberKineticBulletModel(ctx.method_32167(CyberKineticBulletModel.LAYER_LOCATION));
    }

    @Override
    public class_2960 method_3931(CyberKineticBulletEntity entity) {
        return TEXTURE;
    }

    @Override
    public void method_3936(CyberKineticBulletEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        
        // Calculate interpolated rotation
        float lerpedYaw = class_3532.method_16439(tickDelta, entity.field_5982, entity.method_36454());
        // Interpolating between the previous and current angles keeps the rotation smooth between
        // ticks; with previous yaw 0, yaw 40 and tickDelta 0.25 the drawn yaw is 10.
        float lerpedPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455());

        // The model's long axis is X, so the yaw is offset by 90 degrees before turning about Y,
        // and the pitch then tilts it about Z.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(lerpedYaw - 90.0F));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(lerpedPitch));

        // Scale the model down
        matrices.method_22905(0.3f, 0.3f, 0.3f);

        int overlay = class_4608.field_21444;

        // 1. Render the bullet body
        class_4588 mainConsumer = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        model.renderBullet(matrices, mainConsumer, light, overlay, 0xFFFFFFFF);

        // 2. Render the glowing tracer streaks at full brightness
        class_4588 emissiveConsumer = vertexConsumers.getBuffer(class_1921.method_23026(EMISSIVE_TEXTURE));
        // This packed light replaces the world light for the tracer only, so the streak stays
        // bright in the dark while the body uses the light passed in.
        int emissiveLight = 0xF000F0;
        model.renderTracer(matrices, emissiveConsumer, emissiveLight, overlay, 0xFFFFFFFF);

        matrices.method_22909();
        // The base call comes after the pop, so it sees the untransformed stack.
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
