// Stand-in for Minecraft's class_3726 (ShapeContext): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_3726 {
}
