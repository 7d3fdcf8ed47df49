// Stand-in for PointBlank's SlowProjectile (another mod): a projectile with a trajectory, a life
// counter and its own gravity.
package com.vicmatskiv.pointblank.entity;

import com.vicmatskiv.pointblank.util.Trajectory;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;

public class SlowProjectile extends class_1297 {
    private Trajectory<?> trajectory;
    private int life;
    private double gravity = 0.05;

    public SlowProjectile(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        life++;
        method_18799(method_18798().method_1031(0, -gravity, 0));
    }
}
