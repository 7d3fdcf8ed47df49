// Stand-in for Minecraft's class_1352 (Goal): an AI behaviour with the controls it takes.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    EnumSet<class_1352.class_4134> controls = EnumSet.noneOf(class_1352.class_4134.class);

    public abstract boolean method_6264();
    public boolean method_6266() { return method_6264(); }
    public void method_6269() { }
    public void method_6270() { }
    public void method_6268() { }
    public void method_6265(EnumSet<class_1352.class_4134> controls) { this.controls = controls; }

    public enum class_4134 {
        field_18405, field_18406, field_18407, field_18408
    }
}
