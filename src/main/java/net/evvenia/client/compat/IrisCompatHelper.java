/*
 * Looks up the Iris API by reflection on first use and caches the instance and its methods in
 * static fields. Each public query calls ensureInitialized first and then invokes the bound
 * methods. When binding fails, isIrisShaderPackActive falls back to checking whether iris or
 * oculus is loaded, while isRenderingShadowPass answers false.
 */
package net.evvenia.client.compat;

import java.lang.reflect.Method;

import net.evvenia.EvveniaMod;
import net.evvenia.api.Services;

/**
 * Isolated helper to check Iris Shaders status reflectively.
 */
public class IrisCompatHelper {
    private static boolean initialized = false;
    private static boolean irisInstalled = false;
    private static Object irisApiInstance = null;
    private static Method isShaderPackInUseMethod = null;
    private static Method isRenderingShadowPassMethod = null;

    /**
     * This is synchronized and marks itself done before the attempt, so the lookup runs once and a
     * failed bind is never retried.
     */
    private static synchronized void ensureInitialized() {
        if (initialized) return;
        initialized = true;

        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Method getInstanceMethod = irisApiClass.getMethod("getInstance");
            irisApiInstance = getInstanceMethod.invoke(null);
            
            // A null instance binds nothing, which leaves irisInstalled false and the queries on
            // their fallbacks.
            if (irisApiInstance != null) {
                isShaderPackInUseMethod = irisApiClass.getMethod("isShaderPackInUse");
                irisInstalled = true;
                try {
                    isRenderingShadowPassMethod = irisApiClass.getMethod("isRenderingShadowPass");
                } catch (NoSuchMethodException ignored) {
                    // Shadow pass query is optional.
                }

                EvveniaMod.LOGGER.info("[Evvenia] Iris Shaders API detected and hooked successfully!");
            }
        } catch (ClassNotFoundException e) {
            // Iris is not installed.
            irisInstalled = false;
        } catch (Throwable t) {
            // Any other failure, including linkage errors, is logged and disables the API path for
            // the rest of the run.
            EvveniaMod.LOGGER.warn("[Evvenia] Could not bind Iris Shaders API: {}", t.getMessage());
            irisInstalled = false;
        }
    }

    /**
     * Checks if an Iris shader pack is actively running.
     * Uses the official IrisApi if present, falling back to mod-loaded detection.
     */
    public static boolean isIrisShaderPackActive() {
        ensureInitialized();
        if (irisInstalled && irisApiInstance != null && isShaderPackInUseMethod != null) {
            try {
                Object result = isShaderPackInUseMethod.invoke(irisApiInstance);
                // A result that is not a Boolean counts as inactive.
                return result instanceof Boolean && (boolean) result;
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // Treat a failed query as an active shader pack.
                return true;
            }
        }
        // This is reached when the API could not be bound, and a loaded iris or oculus mod is then
        // taken as an active shader pack.
        return Services.PLATFORM.isModLoaded("iris") || Services.PLATFORM.isModLoaded("oculus");
    }

    /** Checks if Iris is currently rendering the shadow pass. */
    public static boolean isRenderingShadowPass() {
        ensureInitialized();
        // This is also false whenever Iris is absent, since the method then stays null.
        if (isRenderingShadowPassMethod == null) return false;
        try {
            return Boolean.TRUE.equals(isRenderingShadowPassMethod.invoke(irisApiInstance));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }
    
    /** Checks if the Iris API was found. */
    public static boolean isIrisInstalled() {
        ensureInitialized();
        return irisInstalled;
    }
}
