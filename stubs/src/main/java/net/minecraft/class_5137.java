// Stand-in for Minecraft's class_5137 (Hoglin): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_5137 {
}
