// Stand-in for Minecraft's class_898 (EntityRenderDispatcher): finds the renderer of an entity
// (the ones registered with Fabric's EntityRendererRegistry, plus the player renderer, with the
// feature renderers mods add through Fabric API's callback; other types get a plain entity
// renderer, which draws no model but takes labels), takes its
// render state and has it submit to a render command queue (counted in RenderStats.ENTITY_RENDERS).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import stubs.render.RenderStats;

public class class_898 {
    private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();
    private class_1007 playerRenderer;
    private class_1007 slimPlayerRenderer;

    private class_5617.class_5618 context() {
        class_310 client = class_310.method_1551();
        return new class_5617.class_5618(client != null ? client.method_31974() : new class_5599());
    }

    /** What Fabric API does when a living entity's renderer is made: mods add their feature renderers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <R extends class_922<?, ?, ?>> R withFeatures(class_1299<?> type, R renderer) {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, renderer,
                feature -> ((class_922) renderer).addFeature(feature), context());
        return renderer;
    }

    /** Not in the game: a renderer for an entity type, in place of the registered factory. */
    public void register(class_1299<?> type, class_897<?, ?> renderer) {
        renderers.put(type, renderer);
    }

    /** getRenderer(entity): null when no renderer is known for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_897 method_3953(class_1297 entity) {
        if (entity instanceof class_742 player) {
            boolean slim = player.method_52814().comp_1629() == class_7920.field_41122;
            if (slim) {
                if (slimPlayerRenderer == null) slimPlayerRenderer = withFeatures(class_1299.PLAYER, new class_1007(context(), true));
                return slimPlayerRenderer;
            }
            if (playerRenderer == null) playerRenderer = withFeatures(class_1299.PLAYER, new class_1007(context(), false));
            return playerRenderer;
        }
        class_1299<?> type = entity.method_5864();
        class_897<?, ?> renderer = renderers.get(type);
        if (renderer == null && type != null) {
            class_5617 factory = EntityRendererRegistry.getRenderers().get(type);
            renderer = factory != null ? factory.create(context()) : new class_897<>(context()) {
                @Override
                public class_10017 method_55269() {
                    return new class_10017();
                }
            };
            if (renderer instanceof class_922<?, ?, ?> living) withFeatures(type, living);
            renderers.put(type, renderer);
        }
        return renderer;
    }

    /** getAndUpdateRenderState(entity, tickDelta). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_10017 method_72977(class_1297 entity, float tickDelta) {
        class_897 renderer = method_3953(entity);
        if (renderer == null) {
            class_10017 state = new class_10017();
            class_243 pos = entity.method_30950(tickDelta);
            state.field_53325 = pos.field_1352;
            state.field_53326 = pos.field_1351;
            state.field_53327 = pos.field_1350;
            state.entityType = entity.method_5864();
            return state;
        }
        return renderer.createState(entity, tickDelta);
    }

    /** render(state, camera, x, y, z, matrices, queue): x, y, z is the camera position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z,
                             class_4587 matrices, class_11659 queue) {
        class_897 renderer = rendererFor(state);
        RenderStats.ENTITY_RENDERS.incrementAndGet();
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(state.field_53325 - x, state.field_53326 - y, state.field_53327 - z);
        renderer.method_3936(state, matrices, queue, camera);
        matrices.method_22909();
    }

    private class_897<?, ?> rendererFor(class_10017 state) {
        if (state instanceof class_10055 player) {
            class_310 client = class_310.method_1551();
            class_1297 entity = client != null && client.field_1687 != null ? client.field_1687.method_8469(player.field_53528) : null;
            if (entity != null) return method_3953(entity);
            return method_3953(client.field_1724);
        }
        return state.entityType == null ? null : renderers.get(state.entityType);
    }

    /** render(entity, x, y, z, yaw, tickDelta, matrices, vertexConsumers, light) (1.21.1): counted only. */
    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta,
                            class_4587 matrices, class_4597 vertexConsumers, int light) {
        RenderStats.ENTITY_RENDERS.incrementAndGet();
    }
}
