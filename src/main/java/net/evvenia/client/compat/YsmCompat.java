/*
 * Renders a player's YSM custom model from outside YSM by finding its render entry points, model
 * accessor and animation fields through reflection, and caching each result in static fields after
 * a single lookup. renderYsmModel tries a static render hook first, then an instance render method
 * on a renderer object returned by a static accessor. renderFrozenYsmModel saves the player's
 * rotation, pose, sprint flag and limb state and the model's animation and timer floats,
 * overwrites them from a PlayerPoseSnapshot, sets every static boolean of one YSM class to true,
 * renders, and restores all of it in a finally block. The tint wrappers forward vertex data to a
 * delegate, blending colors toward a fixed tint, scaling alpha and replacing the values passed to
 * method_22921. Lookups and renders catch every Throwable, so a missing or different YSM yields
 * null, 0f or false instead of an exception.
 */
package net.evvenia.client.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_4050;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_8080;
import net.evvenia.api.Services;
import net.evvenia.client.render.PlayerPoseSnapshot;

/**
 * Compatibility class to render YSM (Yes Steve Model) custom models using their internal renderer.
 */
public class YsmCompat {

    /**
     * Tri-state cache: null means not yet checked; isYsmLoaded fills it once and every later call
     * returns the stored answer.
     */
    private static Boolean isLoaded = null;
    /**
     * Static boolean-returning hook taking (class_1657 or a subtype, float, float, class_4587,
     * class_4597, int); stays null when no such method is found.
     */
    private static Method renderMethod = null;
    /**
     * Object returned by a zero-argument static YSM method; directRenderMethod is invoked on it.
     */
    private static Object rendererInstance = null;
    private static Method directRenderMethod = null;
    private static Method playerGetModelMethod = null;
    /**
     * Set before any lookup is attempted, so lookupMethods scans at most once per run and later
     * calls reuse whatever was found, nulls included.
     */
    private static boolean methodLookedUp = false;

    // Player limb animation fields
    private static Field limbPrevSpeedField = null;
    private static Field limbSpeedField = null;
    private static Field limbPosField = null;
    /**
     * Guards lookupLimbFields; the fields belong to class_8080 and are read and written on
     * player.field_42108.
     */
    private static boolean limbFieldsLookedUp = false;

    // YSM animation state fields
    private static Field modelAnimTimeField = null;
    private static Field modelLastTickField = null;
    /**
     * Holds a separate timer object whose own float fields are resolved by lookupTimerFields.
     */
    private static Field modelTimerField = null;
    /**
     * Only the first model class passed to lookupModelFields is scanned; its fields are then used
     * on every later model object.
     */
    private static boolean modelFieldsLookedUp = false;

    // YSM timer fields
    private static Field timerLastTickField = null;
    private static Field timerDeltaField = null;
    /**
     * Like the model flag, only the class of the first timer object seen is scanned.
     */
    private static boolean timerFieldsLookedUp = false;

    // YSM pause fields
    private static final List<Field> pauseFields = new ArrayList<>();
    private static boolean pauseFieldsLookedUp = false;

    public static boolean isYsmLoaded() {
        if (isLoaded == null) {
            // Any one of the three mod ids counts as loaded.
            isLoaded = Services.PLATFORM.isModLoaded("yes_steve_model")
                    || Services.PLATFORM.isModLoaded("yesstevemodel")
                    || Services.PLATFORM.isModLoaded("ysm");
        }
        return isLoaded;
    }
    
    /**
     * Resolves the three reflective entry points in separate try blocks, so a failure in one step
     * leaves the results of the others intact; each caught Throwable is dropped and the affected
     * field stays null.
     */
    private static void lookupMethods() {
        if (methodLookedUp) return;
        methodLookedUp = true;
        
        // When this class reports no loader, the thread's context loader is used to find the YSM
        // classes.
        ClassLoader cl = YsmCompat.class.getClassLoader();
        if (cl == null) {
            cl = Thread.currentThread().getContextClassLoader();
        }

        try {
            // 1. Static render hook
            Class<?> ysmClass = Class.forName("com.elfmcys.yesstevemodel.Oo0oo0O0000OO00OOooOooO0", true, cl);
            for (Method m : ysmClass.getMethods()) {
                // getMethods sees only public methods; the first static boolean method whose six
                // parameter types match is kept.
                if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == boolean.class) {
                    Class<?>[] params = m.getParameterTypes();
                    if (params.length == 6 && class_1657.class.isAssignableFrom(params[0]) &&
                        params[1] == float.class && params[2] == float.class &&
                        params[3] == class_4587.class && params[4] == class_4597.class && params[5] == int.class) {
                        renderMethod = m;
                        m.setAccessible(true);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
        }

        try {
            // 2. Renderer instance
            Class<?> managerClass = Class.forName("com.elfmcys.yesstevemodel.oOo000oO0oo0oOOo0Oo0oO0o", true, cl);
            for (Method m : managerClass.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0) {
                    Class<?> ret = m.getReturnType();
                    // The accessor is picked by a fragment of its return type's class name and is
                    // invoked at once to fetch the renderer object.
                    if (ret.getName().contains("o0oO0Oo00oOo00OOo00ooo0o")) {
                        rendererInstance = m.invoke(null);
                        for (Method rm : ret.getMethods()) {
                            // The instance render method must have the same six-parameter shape as
                            // the static hook.
                            if (!Modifier.isStatic(rm.getModifiers())) {
                                Class<?>[] p = rm.getParameterTypes();
                                if (p.length == 6 && class_1657.class.isAssignableFrom(p[0]) &&
                                    p[1] == float.class && p[2] == float.class &&
                                    p[3] == class_4587.class && p[4] == class_4597.class && p[5] == int.class) {
                                    directRenderMethod = rm;
                                    rm.setAccessible(true);
                                    break;
                                }
                            }
                        }
                        // Stops at the first matching accessor even when its return type had no
                        // matching render method, which leaves directRenderMethod null.
                        break;
                    }
                }
            }
        } catch (Throwable t) {
        }

        try {
            // 3. Look up the custom model accessor on the player entity
            for (Method m : class_1657.class.getMethods()) {
                // getMethods also returns public inherited methods; the accessor must take no
                // arguments and return Optional.
                if (m.getParameterCount() == 0 && m.getReturnType() == Optional.class) {
                    // A fixed name, the listed prefixes, or any name containing "Model" is
                    // accepted, and the first match in getMethods order wins.
                    if (m.getName().equals("ooOo0o0o0oOoOoOOOo0o0o00") || m.getName().startsWith("ooOo") || m.getName().startsWith("getYsm") || m.getName().contains("Model")) {
                        playerGetModelMethod = m;
                        m.setAccessible(true);
                        break;
                    }
                }
            }
            if (playerGetModelMethod == null) {
                // The game's own methods carry intermediary names (method_…), so only a method
                // another mod added to the player class is taken.
                for (Method m : class_1657.class.getDeclaredMethods()) {
                    // getDeclaredMethods includes non-public methods, which setAccessible opens
                    // for invoke.
                    if (m.getParameterCount() == 0 && m.getReturnType() == Optional.class && !m.getName().startsWith("method_")) {
                        playerGetModelMethod = m;
                        m.setAccessible(true);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the custom YSM model instance (if any) from the player entity.
     */
    public static Object getYsmModelInstance(class_742 player) {
        // Null when YSM isn't loaded, player is null, no accessor was found, the call throws, the
        // result isn't an Optional, or the Optional is empty.
        if (!isYsmLoaded() || player == null) return null;
        lookupMethods();
        if (playerGetModelMethod != null) {
            try {
                Object opt = playerGetModelMethod.invoke(player);
                if (opt instanceof Optional<?> optional && optional.isPresent()) {
                    return optional.get();
                }
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Returns true if this player has a custom YSM model equipped.
     */
    public static boolean hasCustomModel(class_742 player) {
        // Follows every null rule of getYsmModelInstance, so a failed lookup reads as no custom
        // model.
        return getYsmModelInstance(player) != null;
    }

    /**
     * Returns the YSM model's internal animation time accumulator.
     */
    public static float getModelAnimTime(class_742 player) {
        Object model = getYsmModelInstance(player);
        if (model == null) return 0f;

        // Model fields are resolved from this model's class only on the first call anywhere in the
        // class.
        lookupModelFields(model.getClass());
        if (modelAnimTimeField != null) {
            try {
                return modelAnimTimeField.getFloat(model);
            } catch (Throwable t) {
            }
        }
        // Also 0f when the field is unknown or the read throws, so callers can't tell a missing
        // model from a zero time.
        return 0f;
    }

    /**
     * Render a frozen YSM custom model for afterimage remnants.
     * This rewrites the player's render data (body/head yaw, pitch, limb swing, pose)
     * to the snapshot values, locks limb speed to 0, sets YSM's pause flags,
     * rewinds YSM's animation progress, calls YSM's render method and restores everything afterwards.
     */
    public static boolean renderFrozenYsmModel(class_742 player, PlayerPoseSnapshot snap, float renderBodyYaw,
                                                class_4587 matrices, class_4597 consumers, int light) {
        // Returns false before touching any state; after that, the result is whatever
        // renderYsmModel returns with a tickDelta of 0.
        if (!isYsmLoaded() || player == null || snap == null) return false;

        Object model = getYsmModelInstance(player);
        if (model == null) return false;

        // The lookups must run before the saves below, because each save is skipped while its
        // field is still null.
        lookupLimbFields();
        lookupModelFields(model.getClass());
        lookupPauseFields();

        // Save original vanilla player values
        int origAge = player.field_6012;
        float origBodyYaw = player.field_6283;
        float origPrevBodyYaw = player.field_6220;
        float origHeadYaw = player.field_6241;
        float origPrevHeadYaw = player.field_6259;
        float origPitch = player.method_36455();
        float origPrevPitch = player.field_6004;
        float origYaw = player.method_36454();
        float origPrevYaw = player.field_5982;
        class_4050 origPose = player.method_18376();
        boolean origSprinting = player.method_5624();

        // Save original limb animation fields
        float origLimbPrevSpeed = 0f, origLimbSpeed = 0f, origLimbPos = 0f;
        // With no limb animator, the limb save, freeze and restore are all skipped.
        boolean hasLimbAnimator = player.field_42108 != null;
        if (hasLimbAnimator) {
            try {
                if (limbPrevSpeedField != null) origLimbPrevSpeed = limbPrevSpeedField.getFloat(player.field_42108);
                if (limbSpeedField != null) origLimbSpeed = limbSpeedField.getFloat(player.field_42108);
                if (limbPosField != null) origLimbPos = limbPosField.getFloat(player.field_42108);
            } catch (Throwable t) {
            }
        }

        // Save original YSM animation states
        float origAnimTime = 0f, origLastTick = 0f;
        // Kept so the rewind and the restore touch the same timer object.
        Object timerObj = null;
        float origTimerTick = 0f, origTimerDelta = 0f;
        try {
            if (modelAnimTimeField != null) origAnimTime = modelAnimTimeField.getFloat(model);
            if (modelLastTickField != null) origLastTick = modelLastTickField.getFloat(model);
            if (modelTimerField != null) {
                timerObj = modelTimerField.get(model);
                if (timerObj != null) {
                    // Timer fields are resolved from the class of the first timer object met.
                    lookupTimerFields(timerObj.getClass());
                    if (timerLastTickField != null) origTimerTick = timerLastTickField.getFloat(timerObj);
                    if (timerDeltaField != null) origTimerDelta = timerDeltaField.getFloat(timerObj);
                }
            }
        } catch (Throwable t) {
        }

        // Save original YSM pause states and force pause during render
        boolean[] origPauseFlags = new boolean[pauseFields.size()];
        // origPauseFlags is indexed in step with pauseFields; a slot whose read throws stays false
        // and that field is not forced to true.
        for (int i = 0; i < pauseFields.size(); i++) {
            try {
                Field f = pauseFields.get(i);
                origPauseFlags[i] = f.getBoolean(null);
                // Each flag is forced to true only after its old value has been stored.
                f.setBoolean(null, true);
            } catch (Throwable t) {
            }
        }

        try {
            // Inject snapshot values into the player (including age and pitch)
            player.field_6012 = snap.age;
            // renderBodyYaw goes into both current and previous body yaw, and below into yaw and
            // previous yaw, so each current/previous pair holds the same value.
            player.field_6283 = renderBodyYaw;
            player.field_6220 = renderBodyYaw;
            player.field_6241 = snap.headYaw;
            player.field_6259 = snap.headYaw;
            player.method_36457(snap.pitch);
            player.field_6004 = snap.pitch;
            player.method_36456(renderBodyYaw);
            player.field_5982 = renderBodyYaw;

            // Inject historical flags/pose
            if (snap.pose != null) {
                // A recorded pose wins; otherwise the flags are checked in the order fallFlying,
                // swimming, sneaking, with field_18076 as default. Example: pose null, fallFlying
                // false, swimming true selects field_18079 even if sneaking is also set.
                player.method_18380(snap.pose);
            } else if (snap.fallFlying) {
                player.method_18380(class_4050.field_18077);
            } else if (snap.swimming) {
                player.method_18380(class_4050.field_18079);
            } else if (snap.sneaking) {
                player.method_18380(class_4050.field_18081);
            } else {
                player.method_18380(class_4050.field_18076);
            }
            // Clear the sprinting flag while rendering the frozen pose
            player.method_5728(false);

            // Freeze limb animation
            if (hasLimbAnimator) {
                try {
                    // Both speeds become 0 and the position takes snap.limbSwing; method_48567 is
                    // then called with 0, and the restore calls it with the saved speed.
                    if (limbPrevSpeedField != null) limbPrevSpeedField.setFloat(player.field_42108, 0f);
                    if (limbSpeedField != null) limbSpeedField.setFloat(player.field_42108, 0f);
                    if (limbPosField != null) limbPosField.setFloat(player.field_42108, snap.limbSwing);
                    player.field_42108.method_48567(0f);
                } catch (Throwable t) {
                }
            }

            // Rewind YSM model animation states
            try {
                // The anim-time float takes snap.ysmAnimTime; the model's and the timer's
                // last-tick floats both take snap.age, and the timer delta is zeroed. Example:
                // snap.age 120 puts 120.0 in both last-tick floats.
                if (modelAnimTimeField != null) modelAnimTimeField.setFloat(model, snap.ysmAnimTime);
                if (modelLastTickField != null) modelLastTickField.setFloat(model, snap.age);
                if (timerObj != null) {
                    if (timerLastTickField != null) timerLastTickField.setFloat(timerObj, snap.age);
                    if (timerDeltaField != null) timerDeltaField.setFloat(timerObj, 0f);
                }
            } catch (Throwable t) {
            }

            // Run YSM render hook
            return renderYsmModel(player, renderBodyYaw, 0f, matrices, consumers, light);

        } finally {
            // Restore YSM pause individual fields
            for (int i = 0; i < pauseFields.size(); i++) {
                try {
                    // Pause flags are restored first, slot by slot, from origPauseFlags.
                    pauseFields.get(i).setBoolean(null, origPauseFlags[i]);
                } catch (Throwable t) {
                }
            }

            // Restore player values
            player.field_6012 = origAge;
            player.field_6283 = origBodyYaw;
            player.field_6220 = origPrevBodyYaw;
            player.field_6241 = origHeadYaw;
            player.field_6259 = origPrevHeadYaw;
            player.method_36457(origPitch);
            player.field_6004 = origPrevPitch;
            player.method_36456(origYaw);
            player.field_5982 = origPrevYaw;
            // Pose and sprint flag return to the values read before anything was changed.
            player.method_18380(origPose);
            player.method_5728(origSprinting);

            // Restore limb animator
            if (hasLimbAnimator) {
                try {
                    // The saved limb values default to 0f when a read was skipped or threw, and a
                    // value is written back only where its field is known.
                    if (limbPrevSpeedField != null) limbPrevSpeedField.setFloat(player.field_42108, origLimbPrevSpeed);
                    if (limbSpeedField != null) limbSpeedField.setFloat(player.field_42108, origLimbSpeed);
                    if (limbPosField != null) limbPosField.setFloat(player.field_42108, origLimbPos);
                    player.field_42108.method_48567(origLimbSpeed);
                } catch (Throwable t) {
                }
            }

            // Restore YSM animation model states
            try {
                // The timer is restored through the timerObj read earlier, not through a fresh
                // read of modelTimerField.
                if (modelAnimTimeField != null) modelAnimTimeField.setFloat(model, origAnimTime);
                if (modelLastTickField != null) modelLastTickField.setFloat(model, origLastTick);
                if (timerObj != null) {
                    if (timerLastTickField != null) timerLastTickField.setFloat(timerObj, origTimerTick);
                    if (timerDeltaField != null) timerDeltaField.setFloat(timerObj, origTimerDelta);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Render a player's active YSM custom model.
     *
     * @param player the player entity
     * @param bodyYaw the body yaw passed to the YSM renderer
     * @param tickDelta the tick delta passed to the YSM renderer
     * @param matrices the matrix stack
     * @param consumers the vertex consumer provider
     * @param light the light level to use for rendering
     * @return true if the model was rendered successfully, false otherwise
     */
    public static boolean renderYsmModel(class_742 player, float bodyYaw, float tickDelta,
                                          class_4587 matrices, class_4597 consumers, int light) {
        // Returns false when YSM isn't loaded or player is null; otherwise it runs lookupMethods
        // and tries the two render paths in turn.
        if (!isYsmLoaded() || player == null) return false;

        lookupMethods();

        // 1. Standard static hook render path
        if (renderMethod != null) {
            try {
                // Only a TRUE result ends here; false, null or a thrown exception falls through to
                // the direct path.
                Object res = renderMethod.invoke(null, player, bodyYaw, tickDelta, matrices, consumers, light);
                if (Boolean.TRUE.equals(res)) {
                    return true;
                }
            } catch (Throwable t) {
            }
        }

        // 2. Direct fallback render path using the renderer instance
        if (rendererInstance != null && directRenderMethod != null) {
            try {
                // The direct path reports true whenever the call returns without throwing,
                // whatever the renderer did, and false when it throws, with no further attempt.
                directRenderMethod.invoke(rendererInstance, player, bodyYaw, tickDelta, matrices, consumers, light);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }

        return false;
    }

    /**
     * Runs once; collects the declared float fields of class_8080, matches them by name, then
     * fills any unmatched role by declaration position.
     */
    private static void lookupLimbFields() {
        if (limbFieldsLookedUp) return;
        limbFieldsLookedUp = true;
        try {
            Field[] fields = class_8080.class.getDeclaredFields();
            List<Field> floatFields = new ArrayList<>();
            for (Field f : fields) {
                if (f.getType() == float.class) {
                    f.setAccessible(true);
                    floatFields.add(f);
                    String name = f.getName();
                    if (name.equals("field_42109") || name.equals("speedOld") || name.equals("prevSpeed")) {
                        limbPrevSpeedField = f;
                    } else if (name.equals("field_42110") || name.equals("speed")) {
                        limbSpeedField = f;
                    } else if (name.equals("field_42111") || name.equals("position") || name.equals("pos")) {
                        limbPosField = f;
                    }
                }
            }

            // Example: no name match and float fields [a, b, c] give prev speed a, speed b,
            // position c.
            if (limbPrevSpeedField == null && floatFields.size() >= 1) {
                limbPrevSpeedField = floatFields.get(0);
            }
            if (limbSpeedField == null && floatFields.size() >= 2) {
                limbSpeedField = floatFields.get(1);
            }
            if (limbPosField == null && floatFields.size() >= 3) {
                limbPosField = floatFields.get(2);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Walks from the model class up to, but not including, Object; a name match in a superclass
     * overwrites one found lower down, while the index fallbacks only fill roles still null.
     */
    private static void lookupModelFields(Class<?> modelClass) {
        if (modelFieldsLookedUp) return;
        modelFieldsLookedUp = true;
        Class<?> curr = modelClass;
        while (curr != null && curr != Object.class) {
            try {
                List<Field> floatFields = new ArrayList<>();
                for (Field f : curr.getDeclaredFields()) {
                    // Every declared field is opened, not only the ones that match.
                    f.setAccessible(true);
                    String name = f.getName();
                    if (f.getType() == float.class) {
                        floatFields.add(f);
                        if (name.equals("OoOo0oOOo0o0o0ooOOoooooO") || name.contains("AnimTime") || name.equalsIgnoreCase("animTime")) {
                            modelAnimTimeField = f;
                        } else if (name.equals("Oo0OO0o0Ooo0OO0o0oOo00oo") || name.contains("lastTick") || name.equalsIgnoreCase("lastTick")) {
                            modelLastTickField = f;
                        }
                    } else if (!f.getType().isPrimitive()) {
                        // The timer is any non-primitive field whose name or type name matches;
                        // the last one seen wins.
                        if (name.equals("OO0ooo0OooOoO0OoO0ooOO0o") || f.getType().getName().contains("o0O0O0OoOo0oo0ooooo0o0OO") || name.toLowerCase().contains("timer")) {
                            modelTimerField = f;
                        }
                    }
                }

                // The anim-time float is not taken as the last tick too.
                floatFields.remove(modelAnimTimeField);
                // Example: float fields [x, y] with no name match give last tick x and anim time
                // y; if x matched as anim time, the list shrinks to [y] and last tick becomes y.
                if (modelLastTickField == null && floatFields.size() >= 1) {
                    modelLastTickField = floatFields.get(0);
                }
                if (modelAnimTimeField == null && floatFields.size() >= 2) {
                    modelAnimTimeField = floatFields.get(1);
                }
            } catch (Throwable t) {
            }
            // Moves on to the superclass even when this class's scan threw.
            curr = curr.getSuperclass();
        }
    }

    /**
     * Runs once and resolves the last-tick and delta floats of the timer class.
     */
    private static void lookupTimerFields(Class<?> timerClass) {
        if (timerFieldsLookedUp) return;
        timerFieldsLookedUp = true;
        try {
            List<Field> floatFields = new ArrayList<>();
            for (Field f : timerClass.getDeclaredFields()) {
                f.setAccessible(true);
                String name = f.getName();
                if (f.getType() == float.class) {
                    floatFields.add(f);
                    if (name.equals("ooOoOOO00Oo0o0oO0Ooo0oO0") || name.contains("lastTick")) {
                        timerLastTickField = f;
                    } else if (name.equals("Ooo0OOOOO00O0Oo0oo0OOOo0") || name.contains("delta")) {
                        timerDeltaField = f;
                    }
                }
            }

            // The fallback order is the reverse of the model's: the first float is the delta and
            // the second the last tick. Example: unmatched [p, q] gives delta p and last tick q.
            if (timerDeltaField == null && floatFields.size() >= 1) {
                timerDeltaField = floatFields.get(0);
            }
            if (timerLastTickField == null && floatFields.size() >= 2) {
                timerLastTickField = floatFields.get(1);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Collects every static boolean declared in one fixed YSM class, with no name filter.
     */
    private static void lookupPauseFields() {
        if (pauseFieldsLookedUp) return;
        pauseFieldsLookedUp = true;
        try {
            ClassLoader cl = YsmCompat.class.getClassLoader();
            if (cl == null) {
                cl = Thread.currentThread().getContextClassLoader();
            }
            Class<?> clazz = null;
            try {
                // If the class is absent, pauseFields stays empty and the pause loops in
                // renderFrozenYsmModel do nothing.
                clazz = Class.forName("com.elfmcys.yesstevemodel.Oo0oOOOoOO00ooooOo0OOOOo", true, cl);
            } catch (ClassNotFoundException e) {
                // Class is absent in this installation
                return;
            }

            if (clazz != null) {
                for (Field f : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == boolean.class) {
                        f.setAccessible(true);
                        pauseFields.add(f);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Vertex consumer provider wrapper that applies a tint color to rendered vertices.
     */
    public static class TintedVertexConsumerProvider implements class_4597 {
        /**
         * Buffer source whose buffers are all wrapped with the same RGBA tint.
         */
        private final class_4597 delegate;
        private final int tintR, tintG, tintB, tintA;

        public TintedVertexConsumerProvider(class_4597 delegate, int r, int g, int b, int a) {
            this.delegate = delegate;
            this.tintR = r;
            this.tintG = g;
            this.tintB = b;
            this.tintA = a;
        }

        @Override
        public class_4588 method_73477(class_1921 layer) {
            // Each request for a layer's buffer returns a new wrapper around the delegate's buffer
            // for that layer.
            class_4588 parent = delegate.method_73477(layer);
            return new TintedVertexConsumer(parent, tintR, tintG, tintB, tintA);
        }
    }

    /**
     * Vertex consumer wrapper that intercepts color calls and blends them with a tint color.
     */
    public static class TintedVertexConsumer implements class_4588 {
        private final class_4588 delegate;
        private final int tintR, tintG, tintB, tintA;

        public TintedVertexConsumer(class_4588 delegate, int r, int g, int b, int a) {
            this.delegate = delegate;
            this.tintR = r;
            this.tintG = g;
            this.tintB = b;
            this.tintA = a;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // Each method returns this instead of the delegate's result, so chained calls keep
            // going through the wrapper and later color calls are still tinted.
            delegate.method_22912(x, y, z);
            return this;
        }

        /**
         * Each color channel is 40% incoming and 60% tint, truncated toward zero. Example: r 200
         * with tintR 100 gives 80 + 60 = 140.
         */
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Blend original color with the tint color
            int blendedR = (int) (r * 0.4f + tintR * 0.6f);
            int blendedG = (int) (g * 0.4f + tintG * 0.6f);
            int blendedB = (int) (b * 0.4f + tintB * 0.6f);
            
            // Scale alpha by the tint alpha
            int blendedA = Math.min(255, (int) (a * (tintA / 255.0f)));
            
            // Alpha is capped at 255. Example: a 200 with tintA 510 scales to 400 and is capped to
            // 255; tintA 255 leaves alpha unchanged.
            delegate.method_1336(blendedR, blendedG, blendedB, blendedA);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        /**
         * The u and v arguments are dropped and fixed values are sent in their place.
         */
        @Override
        public class_4588 method_22921(int u, int v) {
            // Always use full brightness
            delegate.method_22921(240, 240);
            return this;
        }

        /**
         * Unpacks ARGB and routes it through method_1336, so packed colors get the same blend.
         * Example: 0x80FF0000 gives a 128, r 255, g 0, b 0; the 0xFF mask removes the sign bits
         * the shift copies in.
         */
        public class_4588 method_39415(int argb) {
            int a = (argb >> 24) & 0xFF;
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;
            return method_1336(r, g, b, a);
        }

        @Override
        public class_4588 method_75298(float width) {
            // Width is passed through unchanged.
            delegate.method_75298(width);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            // The x, y and z values reach the delegate unchanged; only the color and method_22921
            // calls are altered.
            delegate.method_22914(x, y, z);
            return this;
        }
    }
}
