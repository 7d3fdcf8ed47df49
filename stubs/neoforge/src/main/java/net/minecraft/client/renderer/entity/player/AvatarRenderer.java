// Stand-in for Minecraft's AvatarRenderer (class_1007, the player renderer), which the intermediary
// stand-ins lack, written in its Mojang name: a LivingEntityRenderer of the wide or slim player
// model. addLayer is LivingEntityRenderer's (the stand-in LivingEntityRenderer names it addFeature).
package net.minecraft.client.renderer.entity.player;

import net.minecraft.class_10055;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.Identifier;

public class AvatarRenderer<T extends class_742> extends LivingEntityRenderer<T, class_10055, class_591> {
    private static final ModelLayerLocation PLAYER_SLIM = new ModelLayerLocation(Identifier.method_60656("player_slim"), "main");

    public AvatarRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new class_591(context.method_32167(slim ? PLAYER_SLIM : class_5602.field_27577), slim), 0.5F);
    }

    public final boolean addLayer(RenderLayer<class_10055, class_591> layer) {
        return addFeature(layer);
    }

    @Override
    public class_10055 method_55269() {
        return new class_10055();
    }
}
