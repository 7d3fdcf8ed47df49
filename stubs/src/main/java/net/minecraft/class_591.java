// Stand-in for Minecraft's class_591 (PlayerEntityModel): the biped model plus the outer layer
// (jacket, sleeves, pants) as children of body, arms and legs; slim arms are 3 pixels wide.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    /** leftSleeve */
    public final class_630 field_3484;
    /** rightSleeve */
    public final class_630 field_3486;
    /** leftPants */
    public final class_630 field_3482;
    /** rightPants */
    public final class_630 field_3479;
    /** jacket */
    public final class_630 field_3483;
    private final boolean slim;

    public class_591(class_630 root, boolean slim) {
        super(root, class_12249::method_76000);
        this.slim = slim;
        this.field_3484 = field_27433.method_32086("left_sleeve");
        this.field_3486 = field_3401.method_32086("right_sleeve");
        this.field_3482 = field_3397.method_32086("left_pants");
        this.field_3479 = field_3392.method_32086("right_pants");
        this.field_3483 = field_3391.method_32086("jacket");
    }

    public boolean isSlim() { return slim; }

    /** setAngles(state). */
    public void method_62110(class_10055 state) {
        method_2819(state);
    }

    @Override
    public void method_2805(boolean visible) {
        super.method_2805(visible);
        field_3484.visible = visible;
        field_3486.visible = visible;
        field_3482.visible = visible;
        field_3479.visible = visible;
        field_3483.visible = visible;
    }

    /** Not in the game under this name: the player model's parts (64x64 texture). */
    public static class_5607 playerModelData(boolean slim) {
        // Unlike the game's builder, which takes a base dilation added to every cuboid, this
        // always builds the undilated model.
        class_5609 data = new class_5609();
        class_5610 root = data.method_32111();
        class_5605 outer = new class_5605(0.25F);
        class_5610 head = root.method_32117("head",
                class_5606.method_32108().method_32101(0, 0).method_32098(-4, -8, -4, 8, 8, 8, class_5605.field_27715),
                class_5603.field_27701);
        head.method_32117("hat",
                class_5606.method_32108().method_32101(32, 0).method_32098(-4, -8, -4, 8, 8, 8, new class_5605(0.5F)),
                class_5603.field_27701);
        class_5610 body = root.method_32117("body",
                class_5606.method_32108().method_32101(16, 16).method_32098(-4, 0, -2, 8, 12, 4, class_5605.field_27715),
                class_5603.field_27701);
        body.method_32117("jacket",
                class_5606.method_32108().method_32101(16, 32).method_32098(-4, 0, -2, 8, 12, 4, outer),
                class_5603.field_27701);
        float arm = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2.0F;
        class_5610 rightArm = root.method_32117("right_arm",
                class_5606.method_32108().method_32101(40, 16).method_32098(-arm + 1, -2, -2, arm, 12, 4, class_5605.field_27715),
                class_5603.pivot(-5, armY, 0));
        rightArm.method_32117("right_sleeve",
                class_5606.method_32108().method_32101(40, 32).method_32098(-arm + 1, -2, -2, arm, 12, 4, outer),
                class_5603.field_27701);
        class_5610 leftArm = root.method_32117("left_arm",
                class_5606.method_32108().method_32101(32, 48).method_32098(-1, -2, -2, arm, 12, 4, class_5605.field_27715),
                class_5603.pivot(5, armY, 0));
        leftArm.method_32117("left_sleeve",
                class_5606.method_32108().method_32101(48, 48).method_32098(-1, -2, -2, arm, 12, 4, outer),
                class_5603.field_27701);
        class_5610 rightLeg = root.method_32117("right_leg",
                class_5606.method_32108().method_32101(0, 16).method_32098(-2, 0, -2, 4, 12, 4, class_5605.field_27715),
                class_5603.pivot(-1.9F, 12, 0));
        rightLeg.method_32117("right_pants",
                class_5606.method_32108().method_32101(0, 32).method_32098(-2, 0, -2, 4, 12, 4, outer),
                class_5603.field_27701);
        class_5610 leftLeg = root.method_32117("left_leg",
                class_5606.method_32108().method_32101(16, 48).method_32098(-2, 0, -2, 4, 12, 4, class_5605.field_27715),
                class_5603.pivot(1.9F, 12, 0));
        leftLeg.method_32117("left_pants",
                class_5606.method_32108().method_32101(0, 48).method_32098(-2, 0, -2, 4, 12, 4, outer),
                class_5603.field_27701);
        return class_5607.method_32110(data, 64, 64);
    }
}
