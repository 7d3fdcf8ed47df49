// Stand-in for Minecraft's class_757 (GameRenderer): the camera, the post-processor id in use,
// the field of view (70 degrees) and a frame counter; render draws nothing itself.
package net.minecraft;

public class class_757 {
    /** postProcessor (1.21.1) */
    public class_279 field_4024;
    private final class_4184 camera = new class_4184();
    private class_2960 postProcessorId;
    private int frames;

    /** render(tickCounter, tick). */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        frames++;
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
