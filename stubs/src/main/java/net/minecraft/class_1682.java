// Stand-in for Minecraft's class_1682 (a projectile type the mod tests against; moves like its superclass).
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1682 extends class_1676 {
    protected class_1682(class_1299<? extends class_1682> type, class_1937 world) {
        super(type, world);
    }
}
