// Stand-in for Minecraft's class_922 (LivingEntityRenderer): a model and feature renderers; the
// render state takes the body and head turn, the chest item and the main-hand item's state (from
// the item model manager); render poses the model from the state, submits it, then lets each
// feature render.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>>
        extends class_897<T, S> implements class_3883<S, M> {
    protected M model;
    protected final List<class_3887<S, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    /** getOverlay(state, whiteOverlayProgress): red tint while hurt, else the default. */
    public static int method_23622(class_10042 state, float whiteOverlayProgress) {
        int u = (int) (Math.max(0.0F, Math.min(1.0F, whiteOverlayProgress)) * 15.0F);
        int v = state != null && state.hurt ? 3 : 10;
        return u | v << 16;
    }

    /** getModel(). */
    @Override
    public M method_4038() {
        return model;
    }

    /** Not in the game under this name: adds a feature renderer. */
    public final boolean addFeature(class_3887<S, M> feature) {
        return features.add(feature);
    }

    public List<class_3887<S, M>> features() {
        return Collections.unmodifiableList(features);
    }

    /** Not in the game under this name: the texture the model is drawn with (null: none). */
    public class_2960 texture(S state) {
        return null;
    }

    @Override
    public void method_62354(T entity, S state, float tickProgress) {
        super.method_62354(entity, state, tickProgress);
        state.bodyYaw = entity.field_6283;
        state.relativeHeadYaw = entity.field_6241 - entity.field_6283;
        state.pitch = entity.method_61414(tickProgress);
        if (state instanceof class_10034 biped) {
            biped.field_53418 = entity.method_6118(class_1304.field_6174);
            context.itemModels().method_65597(biped.mainHandItem, entity.method_6047(), class_811.THIRD_PERSON_RIGHT_HAND, entity);
        }
    }

    @Override
    public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
        model.method_2819(state);
        class_2960 texture = texture(state);
        int overlay = method_23622(state, 0.0F);
        if (!state.field_53333 && texture != null) {
            queue.method_73490(model, state, matrices, model.getLayer(texture), state.field_61820, overlay, -1, null, 0, null);
        }
        for (class_3887<S, M> feature : features) {
            feature.method_4199(matrices, queue, state.field_61820, state, 0.0F, 0.0F);
        }
        matrices.method_22909();
        super.method_3936(state, matrices, queue, camera);
    }
}
