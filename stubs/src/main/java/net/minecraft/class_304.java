// Stand-in for Minecraft's class_304 (KeyBinding): a translation key, a default key, a queue of
// clicks (method_1436 takes one) and a held state, which the host sets.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_307 type;
    private final int code;
    private final class_304.class_11900 category;
    private int timesPressed;
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_304.class_11900 category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    public String method_1431() { return translationKey; }
    public class_304.class_11900 category() { return category; }
    public boolean method_1434() { return pressed; }
    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Not in the game: whether a click waits to be taken. */
    public boolean clickWaiting() { return timesPressed > 0; }

    /** A click: one more press to take, as a key press does in vanilla. */
    public void click() { timesPressed++; }

    @Override
    public String toString() {
        return translationKey + " (" + type + " " + code + ", " + category.id() + ")";
    }

    public record class_11900(class_2960 id) {
        public static class_304.class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
