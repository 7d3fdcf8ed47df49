// Stand-in for Minecraft's class_5250 (MutableText): text with appended siblings and a formatting.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class class_5250 implements class_2561 {
    public final String content;
    public final Object[] args;
    public final boolean translatable;
    public final List<class_2561> siblings = new ArrayList<>();
    public final List<class_124> formatting = new ArrayList<>();

    public class_5250(String content, Object[] args, boolean translatable) {
        this.content = content;
        this.args = args;
        this.translatable = translatable;
    }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    @Override
    public String getString() {
        // A translatable text shows its key plus bracketed arguments, where the game shows the
        // translated string with its arguments filled in.
        StringBuilder out = new StringBuilder(translatable && args.length > 0 ? content + Arrays.toString(args) : content);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
