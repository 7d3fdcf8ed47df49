// Stand-in for Minecraft's class_5568 (EntityLike): id, box and block position of an entity.
package net.minecraft;

public interface class_5568 {
    int method_5628();
    class_238 method_5829();
    class_2338 method_24515();
}
