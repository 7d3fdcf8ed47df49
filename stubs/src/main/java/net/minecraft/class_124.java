// Stand-in for Minecraft's class_124 (Formatting): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_124 {
    field_1054, field_1060, field_1061, field_1063, field_1065, field_1075, field_1076, field_1078, field_1080;
}
