// Stand-in for Minecraft's class_1678 (a projectile type the mod tests against; moves like its superclass).
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1678 extends class_1676 {
    public class_1678(class_1299<? extends class_1678> type, class_1937 world) {
        super(type, world);
    }
    public class_10583 field_7626;
}
