// Stand-in for Minecraft's class_3231 (EntityTrackerEntry): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3231 {
    public class_1297 field_14049;
    public void method_18756() { }
    public void method_18757(class_3222 a0, Consumer a1) { }
    public static interface class_12004 {
    }
}
