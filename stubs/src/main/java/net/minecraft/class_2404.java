// Stand-in for Minecraft's class_2404 (FluidBlock): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_2404 extends class_4970 {
}
