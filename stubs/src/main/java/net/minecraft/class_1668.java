// Stand-in for Minecraft's class_1668 (a projectile type the mod tests against; moves like its superclass).
package net.minecraft;

import java.util.*;
import java.util.function.*;

public abstract class class_1668 extends class_1676 {
    protected class_1668(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }
    public double field_51893;
    public void method_63671() { }
}
