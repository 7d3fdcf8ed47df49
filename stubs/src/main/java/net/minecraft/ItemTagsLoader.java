// Part of the Minecraft stand-in: what a data pack does for item tags. Tag files are read from
// data/<namespace>/tags/item/<path>.json on the class path (every copy, merged, as data packs
// are); "#ns:path" entries name other tags;
// minecraft:swords and minecraft:axes hold the vanilla swords and axes the stand-in defines.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ItemTagsLoader {
    private ItemTagsLoader() {
    }

    static boolean contains(class_6862<class_1792> tag, class_1792 item) {
        return resolve(tag.id(), new HashSet<>()).contains(class_7923.field_41178.method_10221(item));
    }

    private static Set<class_2960> resolve(class_2960 tag, Set<class_2960> seen) {
        Set<class_2960> out = new HashSet<>();
        if (!seen.add(tag)) return out;
        if (tag.equals(class_3489.field_42611.id())) out.addAll(class_1802.SWORDS);
        if (tag.equals(class_3489.field_42612.id())) out.addAll(class_1802.AXES);
        String path = "data/" + tag.method_12836() + "/tags/item/" + tag.method_12832() + ".json";
        try {
            var urls = ItemTagsLoader.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                read(urls.nextElement(), out, seen);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("can't read " + path, e);
        }
        return out;
    }

    private static void read(java.net.URL url, Set<class_2960> out, Set<class_2960> seen) {
        try (InputStream in = url.openStream()) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
            for (JsonElement value : values) {
                String v = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                if (v.startsWith("#")) {
                    out.addAll(resolve(class_2960.method_60654(v.substring(1)), seen));
                } else {
                    out.add(class_2960.method_60654(v));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad tag file " + url, e);
        }
    }
}
