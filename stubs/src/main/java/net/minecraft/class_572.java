// Stand-in for Minecraft's class_572 (BipedEntityModel): a humanoid model whose parts are the
// root's children head (with hat), body, right_arm, left_arm, right_leg, left_leg.
package net.minecraft;

import java.util.function.Function;

public class class_572<T extends class_10034> extends class_583<T> {
    /** head */
    public final class_630 field_3398;
    /** hat */
    public final class_630 field_3394;
    /** body */
    public final class_630 field_3391;
    /** rightArm */
    public final class_630 field_3401;
    /** leftArm */
    public final class_630 field_27433;
    /** rightLeg */
    public final class_630 field_3392;
    /** leftLeg */
    public final class_630 field_3397;

    public class_572(class_630 root) {
        this(root, class_12249::method_75994);
    }

    public class_572(class_630 root, Function<class_2960, class_1921> layerFactory) {
        super(root, layerFactory);
        this.field_3398 = root.method_32086("head");
        this.field_3394 = field_3398.method_32086("hat");
        this.field_3391 = root.method_32086("body");
        this.field_3401 = root.method_32086("right_arm");
        this.field_27433 = root.method_32086("left_arm");
        this.field_3392 = root.method_32086("right_leg");
        this.field_3397 = root.method_32086("left_leg");
    }

    /** setVisible(visible): head, hat, body, arms and legs. */
    public void method_2805(boolean visible) {
        field_3398.visible = visible;
        field_3394.visible = visible;
        field_3391.visible = visible;
        field_3401.visible = visible;
        field_27433.visible = visible;
        field_3392.visible = visible;
        field_3397.visible = visible;
    }
}
