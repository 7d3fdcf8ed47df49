// Stand-in for PointBlank's GunItem (another mod): a gun item with the hit-scan methods the
// mod's PointBlank mixins hook. Applied only when the host reports `pointblank` loaded; the host
// then registers one gun, as the mod registers its guns.
package com.vicmatskiv.pointblank.item;

import java.util.List;

import com.vicmatskiv.pointblank.client.GunClientState;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class GunItem extends class_1792 {
    public GunItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /** PointBlank's item registration, down to one rifle. */
    public static GunItem register() {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("pointblank", "rifle"), new GunItem(new class_1792.class_1793()));
    }

    public void hitScanTarget(class_1657 player, class_1799 stack, int actionIndex, int slot, class_239 hit, double maxDistance, List<class_2338> destroyed, boolean alternate) {
    }

    public void acquireHitScan(class_1657 player, class_1799 stack, GunClientState state, int pelletCount, long shotId, double headMultiplier) {
    }
}
