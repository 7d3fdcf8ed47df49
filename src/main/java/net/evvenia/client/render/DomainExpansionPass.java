/*
 * Draws a full-screen effect straight into a caller's scene colour texture, and reads depth and
 * colour from private copies so the shader samples copies rather than the textures it draws into.
 * render checks the textures, saves the GL state it changes, and lazily builds the shader program,
 * the depth copy and the colour copy. It then uploads the uniforms, draws three vertices and
 * restores the saved state in a finally block. resize and copySceneColor keep the private textures
 * sized to the scene, and only render calls them, after sceneFramebuffer is set up. close frees
 * every GL object and zeroes its handle, so a later render rebuilds them.
 */
package net.evvenia.client.render;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL33C;
import org.lwjgl.system.MemoryStack;

public final class DomainExpansionPass implements AutoCloseable {
    /**
     * Linked shader program; a value of zero is what makes render call initProgram.
     */
    private int program;
    /**
     * Vertex array with no attributes set up; it is bound only so the three-vertex draw has a VAO.
     */
    private int vao;
    /**
     * Private depth texture that receives a blit of the scene depth on each render that is not
     * screen-only; it is sampled on unit 0.
     */
    private int depth;
    /**
     * Private RGBA8 copy of the scene colour, bound to unit 1 on every draw but filled only for
     * screen-only and early tracer impacts.
     */
    private int sceneCopy;
    /**
     * Framebuffer whose only attachment is the private depth texture.
     */
    private int framebuffer;
    /**
     * Framebuffer that wraps the caller's scene colour and depth textures; the effect is drawn
     * into it.
     */
    private int sceneFramebuffer;
    /**
     * Size and internal format of the private depth texture; any mismatch with the scene depth
     * triggers resize.
     */
    private int width;
    private int height;
    private int format;
    /**
     * Framebuffer and cached size for sceneCopy; the texture is reallocated only when the size
     * changes.
     */
    private int sceneCopyFramebuffer;
    private int sceneCopyWidth;
    private int sceneCopyHeight;
    // Progress at which the screen-only flash frame stops rendering.
    static final float FLASH_FRAME_END = 0.43f;

    /**
     * Uniform locations filled by initProgram; render's parameters share these names, so render
     * writes them through this.
     */
    private int invProjection;
    private int invView;
    private int center;
    private int radius;
    private int finish;
    private int opacity;
    private int tint;
    private int impactScreen;
    private int aspect;

    public boolean render(int sceneColor,
                          int sceneDepth,
                          Matrix4f invProjection,
                          Matrix4f invView,
                          Vector3f center,
                          float radius,
                          float finish,
                          float opacity,
                          Vector3f tint) throws IOException {
        // A radius of exactly -5 selects screen-only mode, which needs no depth texture and
        // centres the effect on the screen.
        boolean screenOnly = radius == -5f;
        // Screen-only frames draw nothing once progress reaches FLASH_FRAME_END; for example, a
        // finish of 0.5 returns false at once.
        if (screenOnly && finish >= FLASH_FRAME_END) return false;
        // These early returns happen before any state is saved or changed, so nothing needs
        // restoring.
        if (sceneColor <= 0 || !GL33C.glIsTexture(sceneColor)
                || (!screenOnly && (sceneDepth <= 0 || !GL33C.glIsTexture(sceneDepth)))) return false;
        // Captured outside the inner try so the finally block can put back the caller's draw
        // framebuffer however the draw ends.
        int oldDraw = GL33C.glGetInteger(GL33C.GL_DRAW_FRAMEBUFFER_BINDING);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            IntBuffer viewport = stack.mallocInt(4);
            GL33C.glGetIntegerv(GL33C.GL_VIEWPORT, viewport);
            int oldRead = GL33C.glGetInteger(GL33C.GL_READ_FRAMEBUFFER_BINDING);
            int oldProgram = GL33C.glGetInteger(GL33C.GL_CURRENT_PROGRAM);
            int oldVao = GL33C.glGetInteger(GL33C.GL_VERTEX_ARRAY_BINDING);
            int oldActive = GL33C.glGetInteger(GL33C.GL_ACTIVE_TEXTURE);
            // Texture and sampler bindings are per unit, so each unit is made active before its
            // bindings are read; unit 0 stays active until the unit 1 binding further down.
            GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
            int oldTexture = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
            int oldSampler = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
            GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
            int oldSceneColorTexture = GL33C.glGetInteger(GL33C.GL_TEXTURE_BINDING_2D);
            int oldSceneColorSampler = GL33C.glGetInteger(GL33C.GL_SAMPLER_BINDING);
            GL33C.glActiveTexture(GL33C.GL_TEXTURE0);

            // The remaining saved values cover what render and its helpers change: the unpack
            // buffer, the blend setup, the depth and colour masks and the listed capabilities.
            int unpack = GL33C.glGetInteger(GL33C.GL_PIXEL_UNPACK_BUFFER_BINDING);
            int blendSourceRgb = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_RGB);
            int blendDestinationRgb = GL33C.glGetInteger(GL33C.GL_BLEND_DST_RGB);
            int blendSourceAlpha = GL33C.glGetInteger(GL33C.GL_BLEND_SRC_ALPHA);
            int blendDestinationAlpha = GL33C.glGetInteger(GL33C.GL_BLEND_DST_ALPHA);
            int blendEquationRgb = GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_RGB);
            int blendEquationAlpha = GL33C.glGetInteger(GL33C.GL_BLEND_EQUATION_ALPHA);
            boolean oldDepthMask = GL33C.glGetBoolean(GL33C.GL_DEPTH_WRITEMASK);
            ByteBuffer oldColorMask = stack.malloc(4);
            GL33C.glGetBooleanv(GL33C.GL_COLOR_WRITEMASK, oldColorMask);
            int[] capabilities = {
                    GL33C.GL_BLEND, GL33C.GL_DEPTH_TEST, GL33C.GL_CULL_FACE,
                    GL33C.GL_SCISSOR_TEST, GL33C.GL_STENCIL_TEST,
                    GL33C.GL_RASTERIZER_DISCARD, GL33C.GL_COLOR_LOGIC_OP
            };
            boolean[] oldCapabilities = new boolean[capabilities.length];
            for (int i = 0; i < capabilities.length; i++) oldCapabilities[i] = GL33C.glIsEnabled(capabilities[i]);
            try {
                // The reference size comes from the colour texture in screen-only mode and from
                // the depth texture otherwise; the depth texture must also have one of the depth
                // formats that resize can recreate.
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, screenOnly ? sceneColor : sceneDepth);
                int initialWidth = GL33C.glGetTexLevelParameteri(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_TEXTURE_WIDTH);
                int initialHeight = GL33C.glGetTexLevelParameteri(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_TEXTURE_HEIGHT);
                int textureFormat = GL33C.glGetTexLevelParameteri(GL33C.GL_TEXTURE_2D, 0,
                        GL33C.GL_TEXTURE_INTERNAL_FORMAT);
                if (initialWidth <= 0 || initialHeight <= 0
                        || (!screenOnly && textureFormat != GL33C.GL_DEPTH_COMPONENT16
                        && textureFormat != GL33C.GL_DEPTH_COMPONENT24
                        && textureFormat != GL33C.GL_DEPTH_COMPONENT32
                        && textureFormat != GL33C.GL_DEPTH_COMPONENT32F
                        && textureFormat != GL33C.GL_DEPTH24_STENCIL8
                        && textureFormat != GL33C.GL_DEPTH32F_STENCIL8)) return false;
                // Colour and reference texture must be the same size, since one rectangle is used
                // for the blits and the draw.
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, sceneColor);
                if (GL33C.glGetTexLevelParameteri(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_TEXTURE_WIDTH) != initialWidth
                        || GL33C.glGetTexLevelParameteri(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_TEXTURE_HEIGHT) != initialHeight)
                    return false;
                // The wrapper framebuffer is created once and its attachments are set again on
                // every call, so the caller may pass different textures each frame.
                if (sceneFramebuffer == 0) sceneFramebuffer = GL33C.glGenFramebuffers();
                GL33C.glBindFramebuffer(GL33C.GL_FRAMEBUFFER, sceneFramebuffer);
                GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0,
                        GL33C.GL_TEXTURE_2D, sceneColor, 0);
                // Attaching 0 in screen-only mode detaches any depth left from an earlier call.
                GL33C.glFramebufferTexture2D(GL33C.GL_FRAMEBUFFER, GL33C.GL_DEPTH_ATTACHMENT,
                        GL33C.GL_TEXTURE_2D, screenOnly ? 0 : sceneDepth, 0);
                // Draw and read buffers are framebuffer state, so setting them here also serves
                // the later colour blit that reads from this framebuffer.
                GL33C.glDrawBuffer(GL33C.GL_COLOR_ATTACHMENT0);
                GL33C.glReadBuffer(GL33C.GL_COLOR_ATTACHMENT0);
                // An incomplete framebuffer makes render return false; the finally block still
                // restores state.
                if (GL33C.glCheckFramebufferStatus(GL33C.GL_FRAMEBUFFER) != GL33C.GL_FRAMEBUFFER_COMPLETE)
                    return false;
                // Any failure to load, compile or link the shaders propagates from here to the
                // caller.
                if (program == 0) initProgram();
                // Blits are clipped by the scissor test, so it is turned off before copying; the
                // saved flag turns it back on afterwards.
                GL33C.glDisable(GL33C.GL_SCISSOR_TEST);
                if (!screenOnly) {
                    // The depth copy is rebuilt on first use or when the scene depth changes size
                    // or format, for example after the window shrinks from 1920x1080 to 1280x720.
                    if (depth == 0 || width != initialWidth || height != initialHeight || format != textureFormat) {
                        resize(initialWidth, initialHeight, textureFormat);
                    }
                    // A depth blit must use NEAREST and needs both framebuffers to have the same
                    // depth format, which resize guarantees.
                    GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, sceneFramebuffer);
                    GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
                    GL33C.glBlitFramebuffer(0, 0, initialWidth, initialHeight, 0, 0, initialWidth, initialHeight,
                            GL33C.GL_DEPTH_BUFFER_BIT, GL33C.GL_NEAREST);
                }
                // Screen-only flashes and early ordinary impacts sample a copy of the scene colour.
                if (screenOnly || (radius <= -2.0f && radius > -3.5f && finish < 0.24f)) {
                    // Of the radius codes the renderer passes, -2 and -3 pass this range test,
                    // while -1 and -4 do not.
                    copySceneColor(initialWidth, initialHeight);
                }
                // The effect draws into the wrapper, so its output lands in the caller's scene
                // colour texture.
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, sceneFramebuffer);
                GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, oldRead);
                GL33C.glViewport(0, 0, initialWidth, initialHeight);
                GL33C.glUseProgram(program);
                GL33C.glBindVertexArray(vao);
                // Unit 0 gets the depth copy and unit 1 the colour copy, matching the sampler
                // units set in initProgram; sampler objects are unbound so each texture's own
                // filtering applies.
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
                GL33C.glBindSampler(0, 0);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, sceneCopy);
                GL33C.glBindSampler(1, 0);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE0);
                GL33C.glUniformMatrix4fv(this.invProjection, false, invProjection.get(stack.mallocFloat(16)));
                GL33C.glUniformMatrix4fv(this.invView, false, invView.get(stack.mallocFloat(16)));
                GL33C.glUniform3f(this.center, center.x, center.y, center.z);
                GL33C.glUniform3f(this.tint, tint.x, tint.y, tint.z);
                GL33C.glUniform1f(this.radius, radius);
                GL33C.glUniform1f(this.finish, finish);
                GL33C.glUniform1f(this.opacity, opacity);
                // Screen-only effects sit at the screen centre at depth 0.
                if (screenOnly) GL33C.glUniform3f(impactScreen, .5f, .5f, 0f);
                else {
                    // Project the impact centre to screen UV and depth.
                    Vector4f projected = new Vector4f(center, 1f)
                            .mul(new Matrix4f(invView).invert())
                            .mul(new Matrix4f(invProjection).invert());
                    // Clip coordinates are divided by w and mapped from the -1..1 range to 0..1;
                    // for example, an NDC x of -1 gives 0 and 0.2 gives 0.6.
                    GL33C.glUniform3f(impactScreen,
                            projected.x / projected.w * .5f + .5f,
                            projected.y / projected.w * .5f + .5f,
                            projected.z / projected.w * .5f + .5f);
                }
                // Width over height; for example, 1920 by 1080 gives about 1.78.
                GL33C.glUniform1f(aspect, (float) initialWidth / initialHeight);
                // Every saved capability is disabled, then blending alone is turned back on with
                // ordinary source-over factors.
                for (int capability : capabilities) GL33C.glDisable(capability);
                GL33C.glEnable(GL33C.GL_BLEND);
                GL33C.glBlendFuncSeparate(GL33C.GL_SRC_ALPHA, GL33C.GL_ONE_MINUS_SRC_ALPHA,
                        GL33C.GL_ONE, GL33C.GL_ONE_MINUS_SRC_ALPHA);
                GL33C.glBlendEquationSeparate(GL33C.GL_FUNC_ADD, GL33C.GL_FUNC_ADD);
                GL33C.glDepthMask(false);
                // Alpha writes are masked so the scene's alpha channel is left unchanged, and
                // depth writes are off so the attached scene depth is not touched.
                GL33C.glColorMask(true, true, true, false);
                // The VAO has no attribute buffers, so the three vertices carry no data and their
                // positions come from the vertex shader.
                GL33C.glDrawArrays(GL33C.GL_TRIANGLES, 0, 3);
                // The finally block runs after this return as well as after each early false
                // return above.
                return true;
            } finally {
                // Unit 0 bindings are restored while unit 0 is still active, then unit 1, and only
                // then the caller's active unit.
                GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, oldDraw);
                GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, oldRead);
                GL33C.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
                GL33C.glUseProgram(oldProgram);
                GL33C.glBindVertexArray(oldVao);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, oldTexture);
                GL33C.glBindSampler(0, oldSampler);
                // The helpers unbind the pixel unpack buffer before they allocate textures, so the
                // caller's binding is put back here.
                GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, unpack);
                GL33C.glActiveTexture(GL33C.GL_TEXTURE1);
                GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, oldSceneColorTexture);
                GL33C.glBindSampler(1, oldSceneColorSampler);
                GL33C.glActiveTexture(oldActive);
                GL33C.glBlendFuncSeparate(blendSourceRgb, blendDestinationRgb,
                        blendSourceAlpha, blendDestinationAlpha);
                GL33C.glBlendEquationSeparate(blendEquationRgb, blendEquationAlpha);
                GL33C.glDepthMask(oldDepthMask);
                GL33C.glColorMask(oldColorMask.get(0) != 0, oldColorMask.get(1) != 0,
                        oldColorMask.get(2) != 0, oldColorMask.get(3) != 0);
                for (int i = 0; i < capabilities.length; i++) {
                    if (oldCapabilities[i]) GL33C.glEnable(capabilities[i]);
                    else GL33C.glDisable(capabilities[i]);
                }
            }
        }
    }

    /**
     * Copies the scene colour into sceneCopy with a blit, and requires sceneFramebuffer to hold
     * the scene colour as its read buffer, as render sets up. The texture and its framebuffer are
     * created on first use, and the storage is reallocated only when the size changes, so steady
     * frames only blit. It leaves its own framebuffer bound for drawing and sceneCopy bound on the
     * active unit; render rebinds the first and restores the second.
     */
    private void copySceneColor(int texturePixelWidth, int texturePixelHeight) {
        if (sceneCopyFramebuffer == 0) sceneCopyFramebuffer = GL33C.glGenFramebuffers();
        GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, sceneCopyFramebuffer);
        if (sceneCopy == 0 || sceneCopyWidth != texturePixelWidth || sceneCopyHeight != texturePixelHeight) {
            if (sceneCopy == 0) sceneCopy = GL33C.glGenTextures();
            GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, sceneCopy);
            // A bound unpack buffer would turn the null data pointer into an offset into that
            // buffer, so it is unbound before empty storage is allocated.
            GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, 0);
            GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, GL33C.GL_RGBA8,
                    texturePixelWidth, texturePixelHeight, 0, GL33C.GL_RGBA,
                    GL33C.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_NEAREST);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
            GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
            GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER, GL33C.GL_COLOR_ATTACHMENT0,
                    GL33C.GL_TEXTURE_2D, sceneCopy, 0);
            GL33C.glDrawBuffer(GL33C.GL_COLOR_ATTACHMENT0);
            // An incomplete framebuffer throws, and the renderer catches this to disable the
            // effect; the cached size is stored only after this check passes.
            if (GL33C.glCheckFramebufferStatus(GL33C.GL_DRAW_FRAMEBUFFER)
                    != GL33C.GL_FRAMEBUFFER_COMPLETE) {
                throw new IllegalStateException("Incomplete Evvenia impact framebuffer");
            }
            sceneCopyWidth = texturePixelWidth;
            sceneCopyHeight = texturePixelHeight;
        }
        // The source and destination rectangles are the same, so the copy is pixel for pixel.
        GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, sceneFramebuffer);
        GL33C.glBlitFramebuffer(0, 0, texturePixelWidth, texturePixelHeight,
                0, 0, texturePixelWidth, texturePixelHeight,
                GL33C.GL_COLOR_BUFFER_BIT, GL33C.GL_NEAREST);
    }

    /**
     * Replaces the private depth texture and its framebuffer with new ones of the given size and
     * internal format, so the depth blit in render sees matching formats. Packed depth-stencil
     * formats need the DEPTH_STENCIL pixel format, a packed pixel type and the depth-stencil
     * attachment point; plain depth formats use DEPTH_COMPONENT with FLOAT. The cached width,
     * height and format change only after the framebuffer is found complete.
     */
    private void resize(int w, int h, int internal) {
        if (depth != 0) GL33C.glDeleteTextures(depth);
        if (framebuffer != 0) GL33C.glDeleteFramebuffers(framebuffer);
        depth = GL33C.glGenTextures();
        GL33C.glBindTexture(GL33C.GL_TEXTURE_2D, depth);
        GL33C.glBindBuffer(GL33C.GL_PIXEL_UNPACK_BUFFER, 0);
        boolean packed = internal == GL33C.GL_DEPTH24_STENCIL8
                || internal == GL33C.GL_DEPTH32F_STENCIL8;
        GL33C.glTexImage2D(GL33C.GL_TEXTURE_2D, 0, internal, w, h, 0,
                packed ? GL33C.GL_DEPTH_STENCIL : GL33C.GL_DEPTH_COMPONENT,
                internal == GL33C.GL_DEPTH32F_STENCIL8 ? GL33C.GL_FLOAT_32_UNSIGNED_INT_24_8_REV
                        : packed ? GL33C.GL_UNSIGNED_INT_24_8 : GL33C.GL_FLOAT, (ByteBuffer) null);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MIN_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_MAG_FILTER, GL33C.GL_NEAREST);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_S, GL33C.GL_CLAMP_TO_EDGE);
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_WRAP_T, GL33C.GL_CLAMP_TO_EDGE);
        // With compare mode off, the shader reads raw depth values rather than comparison results.
        GL33C.glTexParameteri(GL33C.GL_TEXTURE_2D, GL33C.GL_TEXTURE_COMPARE_MODE, GL33C.GL_NONE);
        framebuffer = GL33C.glGenFramebuffers();
        GL33C.glBindFramebuffer(GL33C.GL_DRAW_FRAMEBUFFER, framebuffer);
        GL33C.glFramebufferTexture2D(GL33C.GL_DRAW_FRAMEBUFFER,
                packed ? GL33C.GL_DEPTH_STENCIL_ATTACHMENT : GL33C.GL_DEPTH_ATTACHMENT,
                GL33C.GL_TEXTURE_2D, depth, 0);
        // The framebuffer has no colour attachment, so its draw and read buffers are set to none
        // for it to be complete.
        GL33C.glDrawBuffer(GL33C.GL_NONE);
        GL33C.glBindFramebuffer(GL33C.GL_READ_FRAMEBUFFER, framebuffer);
        GL33C.glReadBuffer(GL33C.GL_NONE);
        if (GL33C.glCheckFramebufferStatus(GL33C.GL_DRAW_FRAMEBUFFER) != GL33C.GL_FRAMEBUFFER_COMPLETE)
            throw new IllegalStateException("Incomplete Evvenia private depth framebuffer");
        width = w;
        height = h;
        format = internal;
    }

    /**
     * Builds the program from domain.vsh and domain.fsh, creates the VAO and looks up every
     * uniform, and throws if any is missing. The shaders are deleted in the finally block whether
     * or not linking succeeds; once attached, GL keeps them alive until the program is deleted.
     */
    private void initProgram() throws IOException {
        int vertexShader = compile(GL33C.GL_VERTEX_SHADER, "domain.vsh");
        int fragmentShader = 0;
        try {
            fragmentShader = compile(GL33C.GL_FRAGMENT_SHADER, "domain.fsh");
            program = GL33C.glCreateProgram();
            GL33C.glAttachShader(program, vertexShader);
            GL33C.glAttachShader(program, fragmentShader);
            GL33C.glLinkProgram(program);
            if (GL33C.glGetProgrami(program, GL33C.GL_LINK_STATUS) == 0)
                throw new IllegalStateException(GL33C.glGetProgramInfoLog(program));
            vao = GL33C.glGenVertexArrays();
            invProjection = uniform("InvProjection");
            invView = uniform("InvView");
            center = uniform("Center");
            radius = uniform("Radius");
            finish = uniform("Finish");
            opacity = uniform("Opacity");
            tint = uniform("Tint");
            impactScreen = uniform("ImpactScreen");
            aspect = uniform("Aspect");
            // Sampler units never change, so they are set once, with the program made current
            // briefly and the previous program restored.
            int previous = GL33C.glGetInteger(GL33C.GL_CURRENT_PROGRAM);
            GL33C.glUseProgram(program);
            GL33C.glUniform1i(uniform("SceneDepth"), 0);
            GL33C.glUniform1i(uniform("SceneColor"), 1);
            GL33C.glUseProgram(previous);
        } finally {
            GL33C.glDeleteShader(vertexShader);
            if (fragmentShader != 0) GL33C.glDeleteShader(fragmentShader);
        }
    }

    /**
     * GL reports -1 for a name the shader lacks or does not use; turning that into an exception
     * makes a mismatch fail at init instead of silently dropping a value.
     */
    private int uniform(String name) {
        int location = GL33C.glGetUniformLocation(program, name);
        if (location < 0) throw new IllegalStateException("Missing domain uniform " + name);
        return location;
    }

    /**
     * Reads the named shader from the classpath as UTF-8, compiles it and returns its handle. A
     * missing resource throws IOException, and a compile error deletes the shader and throws with
     * its info log, so callers never receive a failed shader.
     */
    private static int compile(int type, String name) throws IOException {
        String resource = "/assets/evvenia/shaders/program/" + name;
        String source;
        try (InputStream input = DomainExpansionPass.class.getResourceAsStream(resource)) {
            if (input == null) throw new IOException("Missing shader " + resource);
            source = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        int shader = GL33C.glCreateShader(type);
        GL33C.glShaderSource(shader, source);
        GL33C.glCompileShader(shader);
        if (GL33C.glGetShaderi(shader, GL33C.GL_COMPILE_STATUS) == 0) {
            String log = GL33C.glGetShaderInfoLog(shader);
            GL33C.glDeleteShader(shader);
            throw new IllegalStateException(log);
        }
        return shader;
    }

    /**
     * Deletes each GL object that exists and zeroes every handle and cached size, so the zero
     * checks in render rebuild everything if the pass is used again.
     */
    @Override
    public void close() {
        if (program != 0) GL33C.glDeleteProgram(program);
        if (vao != 0) GL33C.glDeleteVertexArrays(vao);
        if (depth != 0) GL33C.glDeleteTextures(depth);
        if (framebuffer != 0) GL33C.glDeleteFramebuffers(framebuffer);
        if (sceneFramebuffer != 0) GL33C.glDeleteFramebuffers(sceneFramebuffer);
        if (sceneCopyFramebuffer != 0) GL33C.glDeleteFramebuffers(sceneCopyFramebuffer);
        if (sceneCopy != 0) GL33C.glDeleteTextures(sceneCopy);
        format = height = width = framebuffer = depth = vao = sceneFramebuffer = 0;
        sceneCopy = program = sceneCopyHeight = sceneCopyWidth = sceneCopyFramebuffer = 0;
    }
}
