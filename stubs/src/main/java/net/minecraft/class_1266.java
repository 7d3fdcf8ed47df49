// Stand-in for Minecraft's class_1266 (LocalDifficulty): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1266 {
}
