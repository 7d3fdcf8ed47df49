// Stand-in for Minecraft's class_1836 (TooltipType): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_1836 {
}
