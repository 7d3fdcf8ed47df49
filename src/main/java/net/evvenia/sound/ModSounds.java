/*
 * Builds nine sound keys in the "evvenia" namespace with class_2960.method_60655, derives a
 * class_3414 from each key with class_3414.method_47908, and hands every key with its own
 * class_3414 to a callback supplied by the caller. The caller chooses where registration goes,
 * because registerSounds only feeds the BiConsumer it is given.
 */
package net.evvenia.sound;

import java.util.function.BiConsumer;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.evvenia.EvveniaMod;

public class ModSounds {
    /**
     * Every key shares the "evvenia" namespace and differs only in its path, so each pair
     * passed on later has a distinct key.
     */
    public static final class_2960 EVVENIA_ACTIVATE_ID =
        class_2960.method_60655("evvenia", "activate");
    public static final class_2960 EVVENIA_LOOP_ID =
        class_2960.method_60655("evvenia", "loop");
    public static final class_2960 EVVENIA_DEACTIVATE_ID =
        class_2960.method_60655("evvenia", "deactivate");
    public static final class_2960 CYBERPSYCHOSIS_TINNITUS_ID =
        class_2960.method_60655("evvenia", "tinnitus");
    public static final class_2960 CYBERPSYCHOSIS_WHISPERS_ID =
        class_2960.method_60655("evvenia", "whispers");
    public static final class_2960 HALLUCINATION_WHISPER_ID =
        class_2960.method_60655("evvenia", "hallucination_whisper");
    public static final class_2960 HALLUCINATION_STATIC_ID =
        class_2960.method_60655("evvenia", "hallucination_static");
    public static final class_2960 GLASS_SHATTER_ID =
        class_2960.method_60655("evvenia", "glass_shatter");
    public static final class_2960 PARRY_ID =
        class_2960.method_60655("evvenia", "parry");

    /**
     * These fields read the key fields above, so they must stay declared after them; static fields
     * initialize in text order, and an earlier declaration would read a null key.
     */
    public static final class_3414 PARRY = class_3414.method_47908(PARRY_ID);
    public static final class_3414 EVVENIA_ACTIVATE = class_3414.method_47908(EVVENIA_ACTIVATE_ID);
    public static final class_3414 EVVENIA_LOOP = class_3414.method_47908(EVVENIA_LOOP_ID);
    public static final class_3414 EVVENIA_DEACTIVATE = class_3414.method_47908(EVVENIA_DEACTIVATE_ID);
    public static final class_3414 CYBERPSYCHOSIS_TINNITUS = class_3414.method_47908(CYBERPSYCHOSIS_TINNITUS_ID);
    public static final class_3414 CYBERPSYCHOSIS_WHISPERS = class_3414.method_47908(CYBERPSYCHOSIS_WHISPERS_ID);
    public static final class_3414 HALLUCINATION_WHISPER = class_3414.method_47908(HALLUCINATION_WHISPER_ID);
    public static final class_3414 HALLUCINATION_STATIC = class_3414.method_47908(HALLUCINATION_STATIC_ID);
    public static final class_3414 GLASS_SHATTER = class_3414.method_47908(GLASS_SHATTER_ID);

    /**
     * Each accept call pairs a key with the class_3414 built from that same key. A new sound needs
     * a key, an object and an accept line here, or it is never passed on.
     */
    public static void registerSounds(BiConsumer<class_2960, class_3414> registry) {
        registry.accept(EVVENIA_ACTIVATE_ID, EVVENIA_ACTIVATE);
        registry.accept(EVVENIA_LOOP_ID, EVVENIA_LOOP);
        registry.accept(EVVENIA_DEACTIVATE_ID, EVVENIA_DEACTIVATE);
        registry.accept(CYBERPSYCHOSIS_TINNITUS_ID, CYBERPSYCHOSIS_TINNITUS);
        registry.accept(CYBERPSYCHOSIS_WHISPERS_ID, CYBERPSYCHOSIS_WHISPERS);
        registry.accept(HALLUCINATION_WHISPER_ID, HALLUCINATION_WHISPER);
        registry.accept(HALLUCINATION_STATIC_ID, HALLUCINATION_STATIC);
        registry.accept(GLASS_SHATTER_ID, GLASS_SHATTER);
        registry.accept(PARRY_ID, PARRY);
    }

    /**
     * Only logs; calling it loads the class and fills the static fields, but registration still
     * needs a separate registerSounds call.
     */
    public static void init() {
        EvveniaMod.LOGGER.info("Initialized Evvenia SFX sounds.");
    }
}
