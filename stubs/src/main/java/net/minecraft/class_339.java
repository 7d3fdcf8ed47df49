// Stand-in for Minecraft's class_339 (ClickableWidget): a box with a message that takes a left
// click inside it while active.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private class_2561 message;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Unlike vanilla, visibility is not checked and no click sound plays; only the active flag
        // and the left button gate the click.
        if (!field_22763 || click.method_74245() != 0) return false;
        if (click.comp_4798() < x || click.comp_4798() >= x + width || click.comp_4799() < y || click.comp_4799() >= y + height) return false;
        onClick(click);
        return true;
    }

    /** Clicks the middle of the widget, as a user would. */
    public boolean click() {
        return method_25402(new class_11909(x + width / 2.0, y + height / 2.0, 0), false);
    }

    protected abstract void onClick(class_11909 click);

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF404040 : 0xFF202020);
        context.method_51439(null, message, x + 4, y + 4, 0xFFFFFFFF, true);
    }
}
