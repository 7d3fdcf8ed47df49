/*
 * Holds the mod id and the shared logger, and provides the common start-up entry point that loads
 * both configs before registering entities, items and sounds, in that order.
 */
package net.evvenia;

import net.evvenia.config.EvveniaConfig;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.entity.ModEntities;
import net.evvenia.item.ModItems;
import net.evvenia.sound.ModSounds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EvveniaMod {
    public static final String MOD_ID = "evvenia";
    /**
     * Logger named after MOD_ID; IrisCompatHelper and PlayerMeshCapture also log through it.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        LOGGER.info("Starting Evvenia Common Engine...");

        EvveniaConfig.load();
        EvveniaServerConfig.load();

        ModEntities.registerModEntities();
        ModItems.init();
        ModSounds.init();
    }
}
