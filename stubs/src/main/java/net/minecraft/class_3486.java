// Stand-in for Minecraft's class_3486 (FluidTags): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3486 {
    public static class_6862 field_15517;
}
