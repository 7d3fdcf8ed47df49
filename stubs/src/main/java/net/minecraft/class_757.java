// Stand-in for Minecraft's class_757 (GameRenderer): the camera, the post-processor id in use,
// the field of view (70 degrees) and a frame counter. A frame asks the field of view, tilts the
// view when hurt, renders the world, then the main-hand item in first person, the HUD and the open
// screen, as the game does; the draw context, field of view and view pose of the last frame are kept.
package net.minecraft;

import java.util.List;
import java.util.Objects;

import org.joml.Matrix4f;

public class class_757 {
    /** postProcessor (1.21.1) */
    public class_279 field_4024;
    private final class_4184 camera = new class_4184();
    private class_2960 postProcessorId;
    private int frames;
    private final class_759 heldItemRenderer = new class_759();

    /** Not in the game: the draw context of the last frame, to read what was drawn. */
    public class_332 lastFrame;
    /** Not in the game: the field of view and the view pose (after the hurt tilt) of the last world frame. */
    public float lastFov;
    public Matrix4f lastView = new Matrix4f();
    /** Not in the game: how many first-person items the last world frame rendered. */
    public int lastItemRenders;
    /** Not in the game under this name: the frame's render command queue (entities and the hand submit to it). */
    public final class_11661 queue = new class_11661();

    /** render(tickCounter, tick). */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        frames++;
        class_310 client = class_310.method_1551();
        class_332 context = new class_332();
        lastFrame = context;
        if (client == null) return;
        if (client.field_1687 != null) {
            float tickDelta = tickCounter.method_60637(false);
            queue.clear();
            lastFov = method_3196(camera, tickDelta, true);
            class_4587 view = new class_4587();
            method_3198(view, tickDelta);
            lastView = new Matrix4f(view.method_23760().method_23761());
            client.field_1769.method_22710(null, tickCounter, false, camera, new org.joml.Matrix4f(), new org.joml.Matrix4f(),
                    new org.joml.Matrix4f(), null, new org.joml.Vector4f(), false);
            class_746 player = client.field_1724;
            int itemsBefore = heldItemRenderer.rendered();
            if (player != null && client.field_1690.method_31044().method_31034()) {
                heldItemRenderer.method_3228(player, tickDelta, player.method_61414(tickDelta), class_1268.field_5808,
                        player.method_6055(tickDelta), player.method_6047(), 0.0F, view, queue, 0xF000F0);
            }
            lastItemRenders = heldItemRenderer.rendered() - itemsBefore;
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

    /** Not in the game: the textures the last frame's render commands drew with. */
    public List<class_2960> drawnTextures() {
        return queue.batches().values().stream().flatMap(batch -> batch.submitted().stream())
                .map(s -> s.layer() == null ? null : s.layer().texture()).filter(Objects::nonNull).distinct().toList();
    }

    /** Not in the game: frames rendered. */
    public int frames() { return frames; }
}
