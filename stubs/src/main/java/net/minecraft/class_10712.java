// Stand-in for Minecraft's class_10712 (TooltipDisplayComponent): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_10712 {
}
