// Stand-in for Minecraft's class_757 (GameRenderer): the camera, the post-processor id in use,
// the field of view (70 degrees) and a frame counter. A frame renders the world, then the HUD,
// then the open screen, as the game does; the draw context of the last frame is kept.
package net.minecraft;

public class class_757 {
    /** postProcessor (1.21.1) */
    public class_279 field_4024;
    private final class_4184 camera = new class_4184();
    private class_2960 postProcessorId;
    private int frames;

    /** Not in the game: the draw context of the last frame, to read what was drawn. */
    public class_332 lastFrame;

    /** render(tickCounter, tick). */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        frames++;
        class_310 client = class_310.method_1551();
        class_332 context = new class_332();
        lastFrame = context;
        if (client == null) return;
        if (client.field_1687 != null) {
            client.field_1769.method_22710(null, tickCounter, false, camera, new org.joml.Matrix4f(), new org.joml.Matrix4f(),
                    new org.joml.Matrix4f(), null, new org.joml.Vector4f(), false);
            if (!client.field_1690.field_1842) client.field_1705.method_1753(context, tickCounter);
        }
        if (client.field_1755 != null) client.field_1755.method_25394(context, 0, 0, tickCounter.method_60637(false));
    }

    /** getFov(camera, tickDelta, changingFov). */
    public float method_3196(class_4184 camera, float tickDelta, boolean changingFov) {
        return 70.0F;
    }

    /** tiltViewWhenHurt(matrices, tickDelta). */
    public void method_3198(class_4587 matrices, float tickDelta) {
    }

    /** getCamera(). */
    public class_4184 method_19418() {
        return camera;
    }

    /** loadPostProcessor(id) (1.21.1). */
    public void method_3168(class_2960 id) {
        postProcessorId = id;
        field_4024 = new class_279(id == null ? null : id.toString());
    }

    /** disablePostProcessor() (1.21.1). */
    public void method_3207() {
        method_62905();
    }

    /** Not in the game under this name: sets the post-processor in use (as loading one does). */
    public void setPostProcessor(class_2960 id) {
        method_3168(id);
    }

    /** clearPostProcessor(). */
    public void method_62905() {
        postProcessorId = null;
        field_4024 = null;
    }

    /** getPostProcessorId(). */
    public class_2960 method_62906() {
        return postProcessorId;
    }

    /** Not in the game: frames rendered. */
    public int frames() { return frames; }
}
