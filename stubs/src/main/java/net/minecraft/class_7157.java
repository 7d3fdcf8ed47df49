// Stand-in for Minecraft's class_7157 (CommandRegistryAccess): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_7157 {
}
