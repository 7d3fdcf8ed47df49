/*
 * Decides reflectively whether an ammo index supplies both its own entity model and its texture
 * location, caching the two accessors per class.
 */
package net.evvenia.client.render;

import java.lang.reflect.Method;

public final class TaczAmmoModelClassifier {
    private TaczAmmoModelClassifier() {
    }

    private static final ClassValue<Method[]> ACCESSORS = new ClassValue<>() {
        @Override
        protected Method[] computeValue(Class<?> type) {
            try {
                return new Method[] {type.getMethod("getAmmoEntityModel"), type.getMethod("getAmmoEntityTextureLocation")};
            } catch (NoSuchMethodException ignored) {
                return new Method[0];
            }
        }
    };

    /**
     * Returns true for a null index, missing accessors or a failed call; it returns false only
     * when both accessors exist and at least one returns null.
     */
    public static boolean hasNativeModel(Object ammoIndex) {
        if (ammoIndex == null) {
            return true;
        }
        Method[] accessors = ACCESSORS.get(ammoIndex.getClass());
        if (accessors.length != 2) {
            return true;
        }
        try {
            return accessors[0].invoke(ammoIndex) != null && accessors[1].invoke(ammoIndex) != null;
        } catch (ReflectiveOperationException ignored) {
            return true;
        }
    }
}
