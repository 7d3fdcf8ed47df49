// Stand-in for Minecraft's class_437 (Screen): a titled screen with its child widgets, init at a
// size, mouse clicks handed to the widget under the pointer, close and render.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    protected final class_2561 title;
    private final List<class_364> children = new ArrayList<>();
    public class_310 field_22787;
    public class_327 field_22793;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 method_25440() { return title; }
    public List<class_364> children() { return children; }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    public void method_41843() {
        children.clear();
        method_25426();
    }

    protected void method_25426() { }

    public <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() { }

    /**
     * Empty here, while the game draws the screen's background in this method.
     */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_364 child : children) {
            if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /**
     * Unlike the game, the child that takes the click is not made focused or set dragging.
     */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_364 child : children) {
            if (child.method_25402(click, doubled)) return true;
        }
        return false;
    }
}
