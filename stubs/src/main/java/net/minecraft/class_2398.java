// Stand-in for Minecraft's class_2398 (ParticleTypes): the particle types the mod spawns.
package net.minecraft;

public class class_2398 {
    /** SPLASH */
    public static final class_2400 field_11202 = new class_2400("splash", false);
    /** POOF */
    public static final class_2400 field_11203 = new class_2400("poof", false);
    /** CLOUD */
    public static final class_2400 field_11204 = new class_2400("cloud", false);
    /** CRIT */
    public static final class_2400 field_11205 = new class_2400("crit", false);
    /** END_ROD */
    public static final class_2400 field_11207 = new class_2400("end_rod", false);
    /** DAMAGE_INDICATOR */
    public static final class_2400 field_11209 = new class_2400("damage_indicator", true);
    /** BLOCK */
    public static final class_2396<class_2388> field_11217 = new class_2396<>("block", false);
    /** SWEEP_ATTACK */
    public static final class_2400 field_11227 = new class_2400("sweep_attack", true);
    /** FLAME */
    public static final class_2400 field_11240 = new class_2400("flame", false);
    /** SMOKE */
    public static final class_2400 field_11251 = new class_2400("smoke", false);
    /** FLASH (takes a colour since 1.21.9) */
    public static final class_2396<class_9381> field_17909 = new class_2396<>("flash", false);
    /** REVERSE_PORTAL */
    public static final class_2400 field_23190 = new class_2400("reverse_portal", false);
    /** ELECTRIC_SPARK */
    public static final class_2400 field_29644 = new class_2400("electric_spark", false);
    /** Not named by the mod: DUST, the type of class_2390. */
    public static final class_2396<class_2390> DUST = new class_2396<>("dust", false);
}
