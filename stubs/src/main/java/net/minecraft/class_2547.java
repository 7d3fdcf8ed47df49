// Stand-in for Minecraft's class_2547 (a type the mod names): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public interface class_2547 {
}
