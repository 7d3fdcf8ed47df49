// Stand-in for Minecraft's class_4050 (EntityPose): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_4050 {
    field_18076, field_18077, field_18079, field_18081;
}
