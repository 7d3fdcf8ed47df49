// Stand-in for Fabric API's EntityModelLayerRegistry: model layer locations and their model-data makers.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_5601;
import net.minecraft.class_5607;

public final class EntityModelLayerRegistry {
    private static final Map<class_5601, TexturedModelDataProvider> LAYERS =
            Collections.synchronizedMap(new LinkedHashMap<>());

    private EntityModelLayerRegistry() {}

    public static void registerModelLayer(class_5601 modelLayer, TexturedModelDataProvider provider) {
        LAYERS.put(modelLayer, provider);
    }

    /** Host side: the layers registered so far, in order. */
    public static Map<class_5601, TexturedModelDataProvider> getModelLayers() {
        synchronized (LAYERS) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(LAYERS));
        }
    }

    @FunctionalInterface
    public interface TexturedModelDataProvider {
        class_5607 createModelData();
    }
}
