/*
 * Drives parry feedback animations through optional combat mods using reflection only, so each mod
 * is used when its classes resolve and is skipped otherwise. A player and the held stack feed
 * three paths. Framework animations use Epic Fight's guard pose, or else Better Combat's first
 * attack. First-person triggers use LRTactical's melee renderer, or else a Forge/NeoForge
 * item-extension renderer. Third-person sync sends a parry cue payload plus LRTactical's packet.
 * Recovery time comes from getWeaponParryCooldown, which prefers the weapon's own cooldown.
 * Per-class lookups are cached in ClassValue instances, and every reflective failure becomes "no
 * animation" or -1.
 */
package net.evvenia.engine.bullet;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.evvenia.api.Services;
import net.evvenia.network.ParryResultPayload;

/**
 * Integrates our parry with optional melee/animation frameworks at runtime WITHOUT a compile
 * dependency: every touch is duck-typed reflection, and any failure silently falls back.
 *
 * <ul>
 *   <li><b>LRTactical</b>: {@code triggerAnimation(stack, "attack_left")} on
 *       {@code LrItemRenderers.MELEE}, its attack cooldown, and its melee animation sync packet.
 *   <li><b>Epic Fight</b>: the {@code SWORD_GUARD_HIT} pose on the client animator.
 *   <li><b>Better Combat</b>: {@code PlayerAttackAnimatable.playAttackAnimation} with the weapon's
 *       first attack animation.
 *   <li><b>Forge/NeoForge client item extensions</b>: a custom renderer exposing
 *       {@code triggerAnimation}.
 * </ul>
 */
public final class MeleeAnimationCompat {
    /** Caches LRTactical's {@code getAttackCoolDown} accessor per runtime item class. */
    private static final ClassValue<Method> LR_COOLDOWN_ACCESSOR = new ClassValue<>() {
        @Override protected Method computeValue(Class<?> type) {
            // Takes the first public getAttackCoolDown with two or more parameters. A null result
            // is cached per class too, so classes without the method are not rescanned.
            for (Method m : type.getMethods()) if (m.getName().equals("getAttackCoolDown") && m.getParameterCount() >= 2) return m;
            return null;
        }
    };
    private static final ClassValue<Method> LR_ID_ACCESSOR = new ClassValue<>() {
        // Caches the getId(ItemStack) accessor per item class, or null when the class lacks it.
        @Override protected Method computeValue(Class<?> type) { return findWeaponIdAccessor(type); }
    };

    private MeleeAnimationCompat() {}

    /** True when Better Combat or Epic Fight reports its own attack state for the actor. */
    public static boolean hasNativeCombatAttack(Object actor) {
        try {
            Class<?> bc = Class.forName("net.bettercombat.logic.PlayerAttackProperties", false,
                    actor.getClass().getClassLoader());
            // Any non-negative combo count, including zero, counts as Better Combat reporting an
            // attack. A failure here falls through to the Epic Fight check instead of returning.
            if (bc.isInstance(actor) && ((Number) bc.getMethod("getComboCount").invoke(actor)).intValue() >= 0) return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {}
        try {
            Object patch = epicPatch(actor);
            // Epic Fight counts only when its patch currently reports a non-null damage source. A
            // missing patch or any reflective failure yields false.
            return patch != null && patch.getClass().getMethod("getEpicFightDamageSource").invoke(patch) != null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) { return false; }
    }

    /**
     * Resolves the actor's patch via EpicFightCapabilities.getEntityPatch(entity,
     * PlayerPatch.class), using the actor's loader. Throws ClassNotFoundException when Epic Fight
     * is absent, which callers catch.
     */
    private static Object epicPatch(Object actor) throws ReflectiveOperationException {
        ClassLoader loader = actor.getClass().getClassLoader();
        Class<?> patch = Class.forName("yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch", false, loader);
        return Class.forName("yesman.epicfight.world.capabilities.EpicFightCapabilities", false, loader)
                .getMethod("getEntityPatch", class_1297.class, Class.class)
                .invoke(null, actor, patch);
    }

    /** Better Combat contract resolved once per class: [playAttackAnimation, getAttributes]. */
    private static final ClassValue<Method[]> BETTER_COMBAT = new ClassValue<>() {
        @Override protected Method[] computeValue(Class<?> type) {
            try {
                ClassLoader loader = type.getClassLoader();
                Class<?> animatableClass = Class.forName("net.bettercombat.client.animation.PlayerAttackAnimatable",
                        false, loader);
                // An empty array is the cached "not applicable" marker, used both for actor
                // classes that are not PlayerAttackAnimatable and for missing Better Combat
                // classes.
                if (!animatableClass.isAssignableFrom(type)) return new Method[0];
                Class<?> hand = Class.forName("net.bettercombat.logic.AnimatedHand", false, loader);
                return new Method[] {
                        animatableClass.getMethod("playAttackAnimation", String.class, hand, float.class, float.class),
                        Class.forName("net.bettercombat.logic.WeaponRegistry", false, loader)
                                .getMethod("getAttributes", class_1799.class)
                };
            } catch (ReflectiveOperationException | LinkageError ignored) { return new Method[0]; }
        }
    };

    public static void triggerFrameworkAnimation(class_1657 player, class_1799 stack) {
        // Null players are ignored. Recovery time is derived from the stack's weapon cooldown or
        // the player's attack speed.
        if (player != null) triggerFrameworkAnimation(player, stack, getWeaponParryCooldown(player, stack));
    }

    /** Plays Epic Fight's guard-hit pose or, failing that, Better Combat's first attack animation.
     * Returns whether an animation was started. */
    static boolean triggerFrameworkAnimation(Object actor, class_1799 stack, int recoveryTicks) {
        // A null stack skips only the Epic Fight attempt. The Better Combat attempt still runs.
        if (stack != null) try {
            ClassLoader loader = actor.getClass().getClassLoader();
            Object patch = epicPatch(actor);
            if (patch != null && Boolean.TRUE.equals(patch.getClass().getMethod("isEpicFightMode").invoke(patch))) {
                Object animator = patch.getClass().getMethod("getClientAnimator").invoke(patch);
                Object pose = Class.forName("yesman.epicfight.gameasset.Animations", true, loader)
                        .getField("SWORD_GUARD_HIT").get(null);
                // The play method is matched by name, arity and a parameter type that accepts the
                // pose, so the static type of the pose does not matter. If nothing matches,
                // control falls through to Better Combat.
                for (Method method : animator.getClass().getMethods()) {
                    if (method.getName().equals("playAnimationInstantly")
                            && method.getParameterCount() == 1
                            && method.getParameterTypes()[0].isInstance(pose)) {
                        method.invoke(animator, pose);
                        return true;
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {}
        try {
            Method[] bc = BETTER_COMBAT.get(actor.getClass());
            // Any length other than 2 is the cached "not applicable" marker.
            if (bc.length != 2) return false;
            Object attrs = bc[1].invoke(null, stack);
            if (attrs == null) return false;
            Object[] attacks = (Object[]) attrs.getClass().getMethod("attacks").invoke(attrs);
            if (attacks == null || attacks.length == 0) return false;
            Object animation = attacks[0].getClass().getMethod("animation").invoke(attacks[0]);
            // Only a non-blank animation name on the first attack is played. Weapons without
            // attributes or attacks start nothing.
            if (!(animation instanceof String anim) || anim.isBlank()) return false;
            boolean twoHanded = Boolean.TRUE.equals(attrs.getClass().getMethod("two_handed").invoke(attrs));
            // The hand constant is read from playAttackAnimation's own second parameter type, so
            // no separate enum lookup is needed.
            Object hand = bc[0].getParameterTypes()[1]
                    .getField(twoHanded ? "TWO_HANDED" : "MAIN_HAND").get(null);
            // Recovery ticks are clamped to 4..30 before becoming the first float argument: 12
            // gives 12.0f, 45 gives 30.0f and 1 gives 4.0f.
            bc[0].invoke(actor, anim, hand, (float) Math.max(4, Math.min(30, recoveryTicks)), 0.12f);
            return true;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) { return false; }
    }

    /** Plays the framework animation for the player plus the item renderer's first-person attack trigger. */
    public static void triggerFirstPersonAnimation(class_1657 player, class_1799 stack) {
        // Both paths run independently; the renderer trigger fires whether or not a framework
        // animation started.
        triggerFrameworkAnimation(player, stack);
        triggerFirstPersonAnimation(stack);
    }

    /** Swings the main hand, then plays the first-person attack animation. */
    public static void triggerAttackAnimation(class_1657 player,
            class_1799 stack) {
        if (player == null) return;
        player.method_6104(class_1268.field_5808);
        triggerFirstPersonAnimation(player, stack);
    }

    /** Triggers the "attack_left" animation on the stack's custom item renderer, if any. */
    public static void triggerFirstPersonAnimation(class_1799 stack) {
        if (stack == null || stack.method_7960()) return;
        try {
            // LRTactical: triggers via its shared melee renderer for any MeleeItem.
            ClassLoader loader = stack.method_7909().getClass().getClassLoader();
            // The item's own class loader is used, so lookups see the same loader that loaded the
            // item.
            if (Class.forName("me.xjqsh.lrtactical.item.MeleeItem", false, loader).isInstance(stack.method_7909())) {
                Object renderers = Class.forName("me.xjqsh.lrtactical.client.renderer.LrItemRenderers", true, loader)
                        .getField("MELEE").get(null);
                triggerRenderer(renderers, stack);
                // If anything above throws, including triggerRenderer, control skips this return
                // and tries the Forge/NeoForge path instead.
                return;
            }
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException ignored) {}

        // Forge/NeoForge client item extensions: a custom item renderer may expose triggerAnimation.
        try {
            Class<?> extensionsClass = null;
            // Forge's interface is tried before NeoForge's. If neither loads, nothing is
            // triggered.
            try { extensionsClass = Class.forName("net.minecraftforge.client.extensions.common.IClientItemExtensions"); }
            catch (ClassNotFoundException ignored) {
                try { extensionsClass = Class.forName("net.neoforged.neoforge.client.extensions.common.IClientItemExtensions"); }
                catch (ClassNotFoundException ignoredToo) {}
            }
            if (extensionsClass == null) return;

            java.lang.reflect.Method of = null;
            // of(ItemStack) is preferred, and of(Item) is the fallback signature.
            try { of = extensionsClass.getMethod("of", class_1799.class); }
            catch (NoSuchMethodException ignored) {
                try { of = extensionsClass.getMethod("of", class_1792.class); }
                catch (NoSuchMethodException ignoredToo) {}
            }
            if (of == null) return;

            // The argument matches whichever overload was found: the stack itself or its item.
            Object arg = of.getParameterTypes()[0].isAssignableFrom(class_1799.class)
                    ? stack : stack.method_7909();
            Object clientExt = of.invoke(null, arg);
            if (clientExt == null) return;

            java.lang.reflect.Method getRenderer = extensionsClass.getMethod("getCustomRenderer");
            Object customRenderer = getRenderer.invoke(clientExt);
            if (customRenderer == null) return;

            triggerRenderer(customRenderer, stack);
        } catch (Throwable ignored) {
            // Absent or incompatible optional animation APIs must not prevent rendering or parrying.
        }
    }

    /** Calls the renderer's public {@code triggerAnimation(ItemStack, String)} with "attack_left". */
    static void triggerRenderer(Object renderer, class_1799 stack)
            throws ReflectiveOperationException {
        // Throws NoSuchMethodException when the renderer lacks this exact public signature;
        // callers swallow it.
        renderer.getClass().getMethod("triggerAnimation", class_1799.class, String.class)
                .invoke(renderer, stack, "attack_left");
    }

    /** Returns the public {@code getId(ItemStack)} method of the type, or null when absent. */
    static java.lang.reflect.Method findWeaponIdAccessor(Class<?> type) {
        try { return type.getMethod("getId", class_1799.class); }
        catch (NoSuchMethodException ignored) { return null; }
    }

    /** Finds the static two-argument {@code sendToTrackingEntityAndSelf(Entity, message)} that accepts
     * the given message type. */
    static java.lang.reflect.Method findTrackingSender(Class<?> networkHandler, Class<?> message)
            throws NoSuchMethodException {
        // The first matching public method wins. The message parameter may be a supertype of the
        // packet class, but the entity parameter must be exactly class_1297.
        for (java.lang.reflect.Method method : networkHandler.getMethods()) {
            if (method.getName().equals("sendToTrackingEntityAndSelf")
                    && method.getParameterCount() == 2
                    && java.lang.reflect.Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes()[0] == class_1297.class
                    && method.getParameterTypes()[1].isAssignableFrom(message)) return method;
        }
        throw new NoSuchMethodException("sendToTrackingEntityAndSelf");
    }

    /** Sends the swing cue to other players within 48 blocks, then LRTactical's melee animation sync
     * packet to everyone tracking the player. */
    public static void syncThirdPersonAnimation(class_1657 player, class_1799 stack) {
        // The cue goes only to other players in the same server level within squared distance
        // 2304, which is 48 squared. The acting player never receives it.
        if (player.method_73183() instanceof class_3218 level) {
            // Built once and reused for every recipient.
            ParryResultPayload cue = new ParryResultPayload(
                    7, player.method_73189(), class_243.field_1353,
                    0, player.method_5628(), player.method_5667());
            for (class_3222 other : level.method_18456()) {
                if (other != player && other.method_5858(player) <= 2304.0) {
                    Services.PLATFORM.sendToPlayer(other, cue);
                }
            }
        }
        try {
            // The LRTactical packet is sent only for items whose getId(ItemStack) returns an
            // identifier; anything else stops here silently.
            Method idMethod = LR_ID_ACCESSOR.get(stack.method_7909().getClass());
            if (idMethod == null) return;
            Object weaponId = idMethod.invoke(stack.method_7909(), stack);
            if (!(weaponId instanceof class_2960)) return;

            ClassLoader loader = stack.method_7909().getClass().getClassLoader();
            Class<?> action = Class.forName("me.xjqsh.lrtactical.api.melee.MeleeAction", true, loader);
            Class<?> packet = Class.forName("me.xjqsh.lrtactical.network.message.SMeleeAnimationSync", true, loader);
            Constructor<?> constructor = packet.getConstructor(
                    int.class, action, int.class, class_2960.class);
            // Arguments follow the looked-up (int, MeleeAction, int, identifier) constructor:
            // entity id, LEFT, 0, weapon id.
            Object message = constructor.newInstance(player.method_5628(), action.getField("LEFT").get(null), 0, weaponId);
            // Delivered through LRTactical's own network handler to players tracking this player
            // and to the player too.
            findTrackingSender(Class.forName("me.xjqsh.lrtactical.network.NetworkHandler", true, loader), packet)
                    .invoke(null, player, message);
        } catch (ReflectiveOperationException | LinkageError | IllegalArgumentException ignored) {}
    }

    /**
     * Gets the attack cooldown in ticks from a melee item, clamped to 4..30, or -1 when unknown.
     * Supports LR Tactical via getAttackCoolDown reflection.
     */
    public static int getWeaponCooldownFromItem(Object item, Object stack) {
        // A null item gives -1, the same "unknown" marker used for items without getAttackCoolDown
        // or when the call fails.
        if (item == null) return -1;

        // LR Tactical: getAttackCoolDown(ItemStack, MeleeAction, int) or (ItemStack, MeleeAction)
        Method lrCooldownMethod = LR_COOLDOWN_ACCESSOR.get(item.getClass());
        if (lrCooldownMethod != null) {
            try {
                // MeleeAction is resolved with this class's loader rather than the item's. Any
                // failure lands in the catch and yields -1.
                Class<?> actionClass = Class.forName("me.xjqsh.lrtactical.api.melee.MeleeAction");
                Object leftAction = Enum.valueOf(
                        (Class<Enum>) actionClass, "LEFT");
                Object result;
                // Variants with three parameters get 0 as the third argument. Two-parameter
                // variants get only the stack and LEFT.
                if (lrCooldownMethod.getParameterCount() >= 3) {
                    result = lrCooldownMethod.invoke(item, stack, leftAction, 0);
                } else {
                    result = lrCooldownMethod.invoke(item, stack, leftAction);
                }
                if (!(result instanceof Number num)) return -1;
                int ticks = num.intValue();
                // Non-positive or non-numeric results count as unknown. Positive ones are clamped:
                // 2 becomes 4, 50 becomes 30 and 10 stays 10.
                if (ticks <= 0) return -1;
                return Math.max(4, Math.min(30, ticks));
            } catch (Throwable ignored) {}
        }

        return -1;
    }

    /**
     * Returns this parry's recovery ticks: the weapon's own cooldown if known, otherwise derived from
     * the player's attack speed and clamped to 4..30; 12 when neither is available.
     */
    public static int getWeaponParryCooldown(class_1309 entity, class_1799 stack) {
        // Null or empty stacks skip straight to the attack-speed fallback.
        if (stack != null && !stack.method_7960()) {
            int cd = getWeaponCooldownFromItem(stack.method_7909(), stack);
            if (cd > 0) return cd;
        }
        if (entity instanceof class_1657 player) {
            try {
                double attackSpeed = player.method_45325(class_5134.field_23723);
                // The negated comparison also sends NaN, not just zero or negative speeds, to the
                // default of 12.
                if (!(attackSpeed > 0)) return 12;
                // Divides 20 ticks by the attack speed, with speed floored at 0.5. Speed 1.6 gives
                // round(12.5) = 13, speed 4 gives 5, and speed 0.25 becomes 0.5, giving 40,
                // clamped to 30.
                int ticks = (int) Math.round(20.0 / Math.max(0.5, attackSpeed));
                return Math.max(4, Math.min(30, ticks));
            } catch (Throwable ignored) {}
        }
        // Non-player entities, and players whose attribute read throws, get 12 ticks.
        return 12;
    }
}
