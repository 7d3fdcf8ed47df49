// Stand-in for Minecraft's class_315 (GameOptions): the vanilla movement/use keys (held state set
// by the host), hudHidden and the camera perspective.
package net.minecraft;

public class class_315 {
    private static final class_304.class_11900 MOVEMENT = class_304.class_11900.method_74698(class_2960.method_60656("movement"));
    private static final class_304.class_11900 GAMEPLAY = class_304.class_11900.method_74698(class_2960.method_60656("gameplay"));

    /** forwardKey */
    public final class_304 field_1894 = key("key.forward", 87, MOVEMENT);
    /** leftKey */
    public final class_304 field_1913 = key("key.left", 65, MOVEMENT);
    /** backKey */
    public final class_304 field_1881 = key("key.back", 83, MOVEMENT);
    /** rightKey */
    public final class_304 field_1849 = key("key.right", 68, MOVEMENT);
    /** jumpKey */
    public final class_304 field_1903 = key("key.jump", 32, MOVEMENT);
    /** sneakKey */
    public final class_304 field_1832 = key("key.sneak", 340, MOVEMENT);
    /** sprintKey */
    public final class_304 field_1867 = key("key.sprint", 341, MOVEMENT);
    /** attackKey (mouse button 0) */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, GAMEPLAY);
    /** useKey (mouse button 1) */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, GAMEPLAY);
    /** hudHidden */
    public boolean field_1842;
    private class_5498 perspective = class_5498.field_26664;

    private static class_304 key(String name, int code, class_304.class_11900 category) {
        return new class_304(name, class_3675.class_307.field_1668, code, category);
    }

    /** setPerspective(perspective). */
    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    /** getPerspective(). */
    public class_5498 method_31044() {
        return perspective;
    }
}
