// Stand-in for Minecraft's class_2561 (Text): chat text, literal or translatable, kept as a plain string.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43469(String key, Object... args) { return new class_5250(key, args, true); }
    static class_5250 method_43470(String text) { return new class_5250(text, new Object[0], false); }
    static class_5250 method_43471(String key) { return new class_5250(key, new Object[0], true); }
    static class_5250 method_43473() { return method_43470(""); }

    /** The plain string: a literal's text, or a translation key with its arguments. */
    String getString();
}
