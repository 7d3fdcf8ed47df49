// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem: the projection matrix the mod looks up.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final Matrix4f PROJECTION = new Matrix4f();

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }
}
