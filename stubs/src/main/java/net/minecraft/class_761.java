// Stand-in for Minecraft's class_761 (WorldRenderer): a frame draws no terrain; render passes the
// world time to the cloud and weather passes (the current one and 1.21.1's renderWeather; the
// mod's mixins rewrite those times), renders each entity of the client world through its renderer
// into the frame's queue (the camera's own player in third person only), and counts frames. The
// mod's world effects hook the end of render.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class class_761 {
    /** ticks (1.21.1): the world time of the last frame here */
    public int field_4073;
    /** bufferBuilders (1.21.1) */
    public class_4599 field_20951;
    private final class_9955 cloudRenderer = new class_9955();
    private final class_9976 weatherRendering = new class_9976();
    private final class_12077 weatherState = new class_12077();
    private int frames;

    public class_761() {
        class_310 client = class_310.method_1551();
        field_20951 = client != null ? client.method_22940() : new class_4599();
    }

    /** render(allocator, tickCounter, renderBlockOutline, camera, positionMatrix, projectionMatrix,
     *  filteringMatrix, fogBuffer, fogColor, thickFog). */
    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                             Matrix4f positionMatrix, Matrix4f projectionMatrix, Matrix4f filteringMatrix,
                             GpuBufferSlice fogBuffer, Vector4f fogColor, boolean thickFog) {
        frames++;
        float tickDelta = tickCounter.method_60637(false);
        class_310 client = class_310.method_1551();
        class_1937 world = client == null ? null : client.field_1687;
        long time = world == null ? field_4073 : world.method_8510();
        class_243 cameraPos = camera == null ? class_243.field_1353 : camera.method_71156();
        cloudRenderer.method_62168(-1, class_4063.FANCY, 192.0F, cameraPos, time, tickDelta);
        weatherRendering.method_62315(world, (int) time, tickDelta, cameraPos, weatherState);
        field_4073 = (int) time;
        method_22714(null, tickDelta, cameraPos.field_1352, cameraPos.field_1351, cameraPos.field_1350);
        if (world != null) renderEntities(client, world, cameraPos, tickDelta);
    }

    /** The entity pass: each entity's render state, then its render into the frame's queue. */
    private void renderEntities(class_310 client, class_1937 world, class_243 cameraPos, float tickDelta) {
        class_898 dispatcher = client.method_1561();
        class_12075 cameraState = new class_12075();
        cameraState.field_63078 = cameraPos;
        class_4587 matrices = new class_4587();
        boolean firstPerson = client.field_1690.method_31044().method_31034();
        for (class_1297 entity : world.entityList()) {
            if (entity == client.field_1724 && firstPerson) continue;
            dispatcher.method_72976(dispatcher.method_72977(entity, tickDelta), cameraState, cameraPos.field_1352,
                    cameraPos.field_1351, cameraPos.field_1350, matrices, client.field_1773.queue);
        }
    }

    /** renderWeather(lightmap, tickDelta, x, y, z) (1.21.1). */
    public void method_22714(class_765 lightmap, float tickDelta, double x, double y, double z) {
        class_310 client = class_310.method_1551();
        float rain = client != null && client.field_1687 != null ? client.field_1687.method_8430(tickDelta) : 0.0f;
        lastWeatherTime = field_4073 + tickDelta;
        lastRain = rain;
    }

    /** Not in the game: the weather time and rain the last weather pass used. */
    public float lastWeatherTime;
    public float lastRain;

    /** Not in the game: frames rendered. */
    public int frames() { return frames; }
    public class_9955 cloudRenderer() { return cloudRenderer; }
    public class_9976 weatherRendering() { return weatherRendering; }
}
