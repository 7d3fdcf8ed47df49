// Stand-in for Minecraft's class_3898 (a type the mod names): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3898 {
    public static class class_3208 {
        public void method_18730(class_2596 a0) { }
        public void method_18734(class_2596 a0) { }
    }
}
