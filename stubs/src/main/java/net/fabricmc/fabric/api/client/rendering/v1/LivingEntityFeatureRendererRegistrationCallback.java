// Stand-in for Fabric API's LivingEntityFeatureRendererRegistrationCallback: mods add feature
// renderers to a living entity's renderer when the game makes it.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_3887;
import net.minecraft.class_5617;
import net.minecraft.class_922;

@FunctionalInterface
public interface LivingEntityFeatureRendererRegistrationCallback {
    /**
     * Fabric fires this as each living-entity renderer is built; here only explicit invoker()
     * calls run it.
     */
    Event<LivingEntityFeatureRendererRegistrationCallback> EVENT = Event.create(listeners -> (type, renderer, helper, context) -> {
        for (LivingEntityFeatureRendererRegistrationCallback listener : listeners) listener.registerRenderers(type, renderer, helper, context);
    });

    void registerRenderers(class_1299<? extends class_1309> entityType, class_922<?, ?, ?> entityRenderer, RegistrationHelper registrationHelper,
            class_5617.class_5618 context);

    @FunctionalInterface
    interface RegistrationHelper {
        void register(class_3887<?, ?> featureRenderer);
    }
}
