// Stand-in for Minecraft's class_3481 (BlockTags): only the members the mod calls, plain.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_3481 {
    public static class_6862 field_15504;
    public static class_6862 field_16584;
    public static class_6862 field_25147;
}
