/*
 * Through the skeleton mixin: a skeleton holding a gun-named item fires cyber bullets at its
 * target that hurt it, asking the gun's own hit method first; holding a bow it fires nothing
 * through the gun goal.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1613;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3966;
import net.minecraft.class_7923;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;
import stubs.host.Host;

class GunnerAiTest {
    private static int bulletsOver(Host host, int ticks) {
        int seen = 0;
        for (int i = 0; i < ticks; i++) {
            host.tick();
            seen += (int) host.world.entityList().stream().filter(e -> e instanceof CyberKineticBulletEntity && e.field_6012 == 1).count();
        }
        return seen;
    }

    /** A gun mod's item with its own hit method, which the bullet calls first. */
    public static class TestRifle extends class_1792 {
        public int hits;

        public TestRifle() {
            super(new class_1792.class_1793());
        }

        public float hurtEntity(class_1309 shooter, class_3966 hit, class_1297 bullet, class_1799 gun) {
            hits++;
            return 0.0f;
        }
    }

    @Test
    void gunFiresBulletsBowFiresNothing() {
        // A gun mod's item, as it would be registered before the world loads.
        TestRifle rifle = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("tacz", "test_rifle"),
                new TestRifle());
        Host host = TestHost.start();
        host.player.method_36456(0.0f);
        host.run("/evvenia spawn_gunner");
        class_1613 gunner = (class_1613) host.world.entityList().stream().filter(e -> e instanceof class_1613).findFirst().orElseThrow();
        assertSame(rifle, gunner.method_6047().method_7909());
        assertTrue(bulletsOver(host, 120) > 0);
        assertTrue(host.player.method_6032() < 20.0f);
        // The bullets carry the held gun, whose own hit method is asked first.
        assertTrue(rifle.hits > 0);

        gunner.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8102));
        host.player.setHealth(20.0f);
        assertEquals(0, bulletsOver(host, 120));
        assertEquals(20.0f, host.player.method_6032());
    }
}
