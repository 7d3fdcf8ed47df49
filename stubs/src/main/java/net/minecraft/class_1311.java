// Stand-in for Minecraft's class_1311 (SpawnGroup): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public enum class_1311 {
    field_17715;
}
