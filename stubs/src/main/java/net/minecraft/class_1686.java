// Stand-in for Minecraft's class_1686 (a projectile type the mod tests against; moves like its superclass).
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1686 extends class_1682 {
    public class_1686(class_1299<? extends class_1686> type, class_1937 world) {
        super(type, world);
    }
}
