/*
 * Registers an "/evvenia spawn_gunner" command. When a player runs it, the command creates a mob
 * six blocks ahead of them, equips it with a held item, a named helmet and a chest piece, and adds
 * it to the player's world. The held item comes from findGunItem, which scans the item registry
 * for a matching entry and falls back to a renamed built-in item when none matches. The command
 * returns 1 when it spawns the mob and 0 when the source is not a player.
 */
package net.evvenia.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1613;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

public class EvveniaCommands {
    public static void register(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 registryAccess,
            class_2170.class_5364 environment
    ) {
        dispatcher.register(
                class_2170.method_9247("evvenia")
                        .then(class_2170.method_9247("spawn_gunner")
                                .executes(ctx -> {
                                    class_2168 source = ctx.getSource();
                                    class_3222 player = source.method_44023();
                                    // Sources without a player get an error message and a result
                                    // of 0, and nothing is spawned.
                                    if (player == null) {
                                        source.method_9213(class_2561.method_43470("Chỉ người chơi mới có thể thực hiện lệnh này!"));
                                        return 0;
                                    }

                                    class_1937 world = player.method_51469();
                                    class_243 look = player.method_5828(1.0f);
                                    // Only the look vector's x and z parts are scaled by 6, and
                                    // the height is left unchanged, so a look of (0.6, -0.8, 0)
                                    // puts the mob 3.6 blocks along x at the player's own height.
                                    class_243 spawnPos = player.method_73189().method_1031(look.field_1352 * 6.0, 0.0, look.field_1350 * 6.0);

                                    class_1613 gunner = new class_1613(class_1299.field_6137, world);
                                    gunner.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
                                    gunner.method_5780("cyber_gunner");
                                    
                                    // An empty stack means no registry entry matched, and only in
                                    // that case is the built-in substitute created and renamed.
                                    class_1799 gunStack = findGunItem();
                                    if (gunStack.method_7960()) {
                                        gunStack = new class_1799(class_1802.field_8399);
                                        gunStack.method_57379(class_9334.field_49631, class_2561.method_43470("§c§l[ ARASAKA // SMART RIFLE ]"));
                                    }
                                    gunner.method_5673(class_1304.field_6173, gunStack);
                                    
                                    class_1799 helmet = new class_1799(class_1802.field_8743);
                                    helmet.method_57379(class_9334.field_49631, class_2561.method_43470("§b§l[ KIROSHI COMBAT VISOR ]"));
                                    gunner.method_5673(class_1304.field_6169, helmet);
                                    
                                    class_1799 chest = new class_1799(class_1802.field_8523);
                                    gunner.method_5673(class_1304.field_6174, chest);
                                    
                                    gunner.method_5665(class_2561.method_43470("§c§lArasaka Cyber-Gunner"));
                                    gunner.method_5880(true);
                                    gunner.method_5980(player);

                                    world.method_8649(gunner);

                                    player.method_7353(class_2561.method_43470("§e[Evvenia] §aĐã triệu hồi §c§lArasaka Cyber-Gunner §angay trước mặt bạn! Bật Evvenia để né đạn và chém gạt đạn!"), false);
                                    
                                    return 1;
                                })
                        )
        );
    }

    private static class_1799 findGunItem() {
        // Walks the registry in its own iteration order and returns the first hit, so when several
        // listed namespaces hold matching items, that order decides which one is chosen.
        for (class_1792 item : class_7923.field_41178) {
            class_2960 id = class_7923.field_41178.method_10221(item);
            String ns = id.method_12836();
            // Both tests are plain string checks: "tacz:ak47_rifle" passes, while a matching path
            // under any other namespace is skipped.
            if (ns.equals("tacz") || ns.equals("pointblank") || ns.equals("crayfish")) {
                String path = id.method_12832();
                if (path.contains("rifle") || path.contains("pistol") || path.contains("gun") || path.contains("sniper")) {
                    return new class_1799(item);
                }
            }
        }
        // Returns the shared empty stack rather than null, and the caller detects it with its
        // emptiness check.
        return class_1799.field_8037;
    }
}
