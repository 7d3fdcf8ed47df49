// Stand-in for Minecraft's class_5599 (LoadedEntityModels): model data per layer, baked into a
// fresh ModelPart on request. It knows the player layers ("player", "player_slim"); other layers
// are added with register(...) or, failing that, taken from the Fabric EntityModelLayerRegistry.
package net.minecraft;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;

public class class_5599 {
    private final Map<class_5601, class_5607> layers = new ConcurrentHashMap<>();

    public class_5599() {
        register(class_5602.field_27577, class_591.playerModelData(false));
        register(new class_5601(class_2960.method_60656("player_slim"), "main"), class_591.playerModelData(true));
    }

    /** Not in the game: adds (or replaces) the model data of a layer. */
    public void register(class_5601 layer, class_5607 data) {
        layers.put(layer, data);
    }

    /** Not in the game: the layers known so far. */
    public Map<class_5601, class_5607> layers() {
        return Collections.unmodifiableMap(layers);
    }

    /** getModelPart(layer): a freshly baked part tree; throws for an unknown layer. */
    public class_630 method_32072(class_5601 layer) {
        class_5607 data = layers.get(layer);
        if (data == null) {
            EntityModelLayerRegistry.TexturedModelDataProvider provider =
                    EntityModelLayerRegistry.getModelLayers().get(layer);
            if (provider != null) {
                data = provider.createModelData();
                layers.put(layer, data);
            }
        }
        if (data == null) throw new IllegalArgumentException("No model for layer " + layer);
        return data.createModel();
    }
}
