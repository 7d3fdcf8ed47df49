// Stand-in for Minecraft's class_357 (SliderWidget): a value in [0, 1] set by where it is clicked.
package net.minecraft;

public abstract class class_357 extends class_339 {
    public double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    @Override
    protected void onClick(class_11909 click) {
        field_22753 = class_3532.method_15350((click.comp_4798() - x) / width, 0.0, 1.0);
        method_25344();
        method_25346();
    }

    protected abstract void method_25346();
    protected abstract void method_25344();
}
