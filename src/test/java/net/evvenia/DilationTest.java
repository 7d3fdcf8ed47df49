/*
 * Through the applied mixins: inside an active zone a zombie and an arrow move less per
 * tick than the same ones outside it, a TNT fuse runs slower, a jump is lower, a hit keeps part of
 * its knockback, the owner is not slowed, and all move at full speed again after deactivation (the
 * arrow's speed and the held knockback given back, but not to a later entity with the UUID of one
 * removed meanwhile), where a weak arrow hits with its own speed.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_243;
import stubs.host.Host;

class DilationTest {
    private static <T extends class_1297> T spawn(Host host, class_1299<T> type, double x) {
        T entity = type.method_5883(host.world);
        entity.method_5814(x, 0.0, 10.0);
        host.world.method_8649(entity);
        return entity;
    }

    private static double moved(Host host, class_1297 entity, int ticks) {
        class_243 start = entity.method_19538();
        host.tick(ticks);
        return entity.method_19538().method_1022(start);
    }

    @Test
    void zoneSlowsEntitiesProjectilesAndFusesButNotItsOwner() {
        Host host = TestHost.start();
        host.connectRemote(new ArrayList<>());
        host.run("equip chest evvenia:zetatech_evvenia");
        host.run("move 1 0");
        host.tick(10);
        double ownerFree = moved(host, host.player, 10);
        host.run("press key.evvenia.activate");
        host.tick(3);
        class_1642 struck = spawn(host, class_1299.field_6051, 1.0);
        class_1642 free = spawn(host, class_1299.field_6051, 201.0);
        host.tick();
        struck.jumping = free.jumping = true;
        host.tick();
        struck.jumping = free.jumping = false;
        assertTrue(struck.method_18798().field_1351 < free.method_18798().field_1351 * 0.6, struck.method_18798() + " vs " + free.method_18798());
        host.run("attack " + struck.method_5628());
        // A zombie removed while it holds knockback leaves none for a later one with its UUID.
        class_1642 gone = spawn(host, class_1299.field_6051, 1.0);
        host.run("attack " + gone.method_5628());
        gone.method_31472();

        class_1642 near = spawn(host, class_1299.field_6051, 3.0);
        class_1642 far = spawn(host, class_1299.field_6051, 200.0);
        near.movementInput = new class_243(0, 0, 1);
        far.movementInput = new class_243(0, 0, 1);
        class_1541 nearTnt = spawn(host, class_1299.TNT, 4.0);
        class_1541 farTnt = spawn(host, class_1299.TNT, 204.0);
        class_1667 nearArrow = spawn(host, class_1299.field_6122, 2.0);
        class_1667 farArrow = spawn(host, class_1299.field_6122, 202.0);
        nearArrow.method_5814(2.0, 5.0, 10.0);
        farArrow.method_5814(202.0, 5.0, 10.0);
        nearArrow.method_18800(0, 0, 0.5);
        farArrow.method_18800(0, 0, 0.5);
        class_243 nearStart = near.method_19538();
        class_243 farStart = far.method_19538();
        double nearArrowMoved = moved(host, nearArrow, 5);
        double farArrowMoved = farArrow.method_19538().method_1022(new class_243(202.0, 5.0, 10.0));
        host.tick(15);
        assertTrue(near.method_19538().method_1022(nearStart) < far.method_19538().method_1022(farStart) * 0.8);
        assertTrue(nearArrowMoved < farArrowMoved * 0.8, nearArrowMoved + " vs " + farArrowMoved);
        assertTrue(nearTnt.method_6969() > farTnt.method_6969());
        assertEquals(ownerFree, moved(host, host.player, 10), ownerFree * 0.05);

        class_243 struckAt = struck.method_19538();
        host.run("press key.evvenia.activate");
        host.tick(3);
        // The knockback held in the zone is given back once the zone is gone.
        assertTrue(struck.method_19538().method_1022(struckAt) > 0.1);
        class_1642 twin = spawn(host, class_1299.field_6051, 1.0);
        twin.setUuid(gone.method_5667());
        assertEquals(0.0, moved(host, twin, 3), 1e-6);
        nearStart = near.method_19538();
        farStart = far.method_19538();
        host.tick(10);
        assertEquals(far.method_19538().method_1022(farStart), near.method_19538().method_1022(nearStart), 1e-6);
        // The slowed arrow gets its speed back once no zone holds it.
        assertEquals(farArrow.method_18798().method_1033(), nearArrow.method_18798().method_1033(), 0.05);
        // Outside a zone a weak arrow hits with its own speed.
        host.run("shoot 3 0.5");
        host.tick(20);
        assertEquals(18.0f, host.player.method_6032());
    }
}
