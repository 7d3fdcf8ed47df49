// Stand-in for Minecraft's class_1671 (a projectile type the mod tests against; moves like its superclass).
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1671 extends class_1676 {
    public class_1671(class_1299<? extends class_1671> type, class_1937 world) {
        super(type, world);
    }
    public class_2940 field_7611;
    public int field_7613;
    public class_1309 field_7616;
    public boolean method_7477() { return false; }
}
