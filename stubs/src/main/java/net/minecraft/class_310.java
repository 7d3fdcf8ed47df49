// Stand-in for Minecraft's class_310 (MinecraftClient): the one client of the host, its world,
// player, options, open screen and renderers. Tasks handed to it run at its next tick.
package net.minecraft;

public class class_310 extends class_1255<Runnable> {
    private static class_310 instance;
    public class_638 field_1687;
    public class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new class_757();
    public class_761 field_1769;
    public class_329 field_1705 = new class_329();
    public class_1132 server;
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_5599 entityModels = new class_5599();
    private final class_276 framebuffer = new class_276();
    public int windowWidth = 854;
    public int windowHeight = 480;

    public class_310() {
        instance = this;
        field_1769 = new class_761();
    }

    public static class_310 method_1551() { return instance; }

    /** Opens a screen (closing the current one), as vanilla: the new screen is initialised at the window size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, windowWidth / 2, windowHeight / 2);
    }

    public class_276 method_1522() { return framebuffer; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public boolean method_1569() { return true; }
    public class_1132 method_1576() { return server; }
    public class_4599 method_22940() { return bufferBuilders; }
    public class_5599 method_31974() { return entityModels; }
}
