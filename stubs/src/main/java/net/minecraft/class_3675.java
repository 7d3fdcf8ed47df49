// Stand-in for Minecraft's class_3675 (InputUtil): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3675 {
    public static enum class_307 {
        field_1668, field_1672;
    }
}
