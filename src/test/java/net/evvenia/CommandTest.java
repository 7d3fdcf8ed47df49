/*
 * /evvenia spawn_gunner through the command tree the mod registers, as the player and from
 * the console, and an unknown subcommand.
 */
package net.evvenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1613;
import net.minecraft.class_1802;
import net.minecraft.class_9334;
import stubs.host.Host;

class CommandTest {
    @Test
    void spawnGunnerAsPlayerAndFromConsole() {
        Host host = TestHost.start();
        host.player.method_36456(0.0f);
        host.run("/evvenia spawn_gunner");
        // Only class_1613 instances are counted, so the player and any other entities are left
        // out.
        List<class_1297> gunners = host.world.entityList().stream().filter(e -> e instanceof class_1613).toList();
        assertEquals(1, gunners.size());
        class_1613 gunner = (class_1613) gunners.get(0);
        // The gunner must stand exactly 6 blocks from the player, within 1e-6.
        assertEquals(6.0, gunner.method_19538().method_1022(host.player.method_19538()), 1e-6);
        assertTrue(gunner.method_5797().getString().contains("Arasaka Cyber-Gunner"));
        assertSame(class_1802.field_8399, gunner.method_6047().method_7909());
        assertTrue(gunner.method_6047().<net.minecraft.class_2561>method_57824(class_9334.field_49631).getString().contains("SMART RIFLE"));
        assertSame(class_1802.field_8743, gunner.method_6118(class_1304.field_6169).method_7909());
        assertSame(class_1802.field_8523, gunner.method_6118(class_1304.field_6174).method_7909());
        assertSame(host.player, gunner.method_5968());
        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("[chat] §e[Evvenia]")));

        // Run from the console, the command must spawn nothing, so the count stays 1. It must also
        // log a command error that does not contain "Unknown", so the subcommand was parsed but
        // refused.
        host.run("console /evvenia spawn_gunner");
        assertEquals(1, host.world.entityList().stream().filter(e -> e instanceof class_1613).count());
        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("[command error]") && !l.contains("Unknown")));

        // An unknown subcommand must leave a command error as the last logged line.
        host.run("/evvenia nothing");
        assertTrue(host.log.get(host.log.size() - 1).startsWith("[command error]"));
    }
}
