// Stand-in for Minecraft's class_12075 (CameraRenderState): the camera as a render state.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
    /** pos */
    public class_243 field_63078 = class_243.field_1353;
    /** initialized */
    public boolean field_63079;
    /** entityPos */
    public class_243 field_63080 = class_243.field_1353;
    /** orientation */
    public Quaternionf field_63081 = new Quaternionf();
}
