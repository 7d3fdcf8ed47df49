// Stand-in for Minecraft's class_3727 (EntityShapeContext): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3727 implements class_3726 {
    public class_1297 method_32480() { return null; }
}
