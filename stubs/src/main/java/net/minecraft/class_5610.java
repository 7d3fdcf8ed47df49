// Stand-in for Minecraft's class_5610 (ModelPartData): one part's cuboids, transform and named
// children; createPart bakes it into a ModelPart.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5610 {
    private final List<class_5606.CuboidData> cuboids;
    private final class_5603 transform;
    private final Map<String, class_5610> children = new LinkedHashMap<>();

    public class_5610(List<class_5606.CuboidData> cuboids, class_5603 transform) {
        this.cuboids = new ArrayList<>(cuboids);
        this.transform = transform;
    }

    /** addChild(name, builder, transform): replaces a child of the same name. */
    public class_5610 method_32117(String name, class_5606 builder, class_5603 transform) {
        class_5610 child = new class_5610(builder.cuboids(), transform);
        children.put(name, child);
        return child;
    }

    /** Not in the game under this name: the child of that name, or null. */
    public class_5610 child(String name) {
        return children.get(name);
    }

    public Map<String, class_5610> children() {
        return Collections.unmodifiableMap(children);
    }

    public class_5603 transform() { return transform; }

    /** Not in the game under this name: bakes this part and its children for a texture size. */
    public class_630 createPart(int textureWidth, int textureHeight) {
        List<class_630.Cuboid> baked = new ArrayList<>();
        for (class_5606.CuboidData c : cuboids) baked.add(new class_630.Cuboid(c, textureWidth, textureHeight));
        Map<String, class_630> parts = new LinkedHashMap<>();
        children.forEach((name, data) -> parts.put(name, data.createPart(textureWidth, textureHeight)));
        class_630 part = new class_630(baked, parts);
        part.method_32085(transform);
        part.setDefaultTransform(transform);
        return part;
    }
}
