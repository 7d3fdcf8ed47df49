/*
 * Picks a size multiplier for bullet models from the gun behind an entity, using reflection so the
 * gun classes are needed only when present. A ClassValue builds, once per entity class, a
 * three-method accessor chain chosen by package prefix, or an empty array. forEntity runs that
 * chain, and fromGunType maps the gun type to 1.5 for sniper and 1 otherwise. Any reflective
 * failure gives 1.
 */
package net.evvenia.client.render;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1676;
import net.minecraft.class_1799;

/** Optional, reflection-bound physical-size policy for source-held guns. */
public final class BulletVisualScale {
    /** Uniform scale applied to the bullet model. */
    public static final float MODEL_SCALE = 0.414F;

    private BulletVisualScale() {
    }

    /**
     * Cached per class and never recomputed, so a lookup that fails once keeps returning an empty
     * array for that class.
     */
    private static final ClassValue<Method[]> ACCESSORS =
            new ClassValue<>() {
                @Override
                protected Method[] computeValue(final Class<?> type) {
                    try {
                        // For com.tacz. classes the chain is the entity's getGunId, the static
                        // getCommonGunIndex taking that id type, and getType on the index. The
                        // classes load through the entity's loader without initialization.
                        if (type.getName().startsWith("com.tacz.")) {
                            final Method gunId = type.getMethod("getGunId");
                            final Class<?> api = Class.forName(
                                    "com.tacz.guns.api.TimelessAPI", false,
                                    type.getClassLoader());
                            final Class<?> index = Class.forName(
                                    "com.tacz.guns.resource.index."
                                            + "CommonGunIndex", false,
                                    type.getClassLoader());
                            return new Method[] {gunId,
                                    api.getMethod("getCommonGunIndex",
                                            gunId.getReturnType()),
                                    index.getMethod("getType")};
                        }
                        // For com.atsuishio.superbwarfare. classes the chain is static
                        // GunData.from on an item stack, getDefault on its result, and getGunType
                        // on getDefault's return type.
                        if (type.getName().startsWith(
                                "com.atsuishio.superbwarfare.")) {
                            final Class<?> data = Class.forName(
                                    "com.atsuishio.superbwarfare.data.gun."
                                            + "GunData", false,
                                    type.getClassLoader());
                            final Method from = data.getMethod("from",
                                    class_1799.class);
                            final Method defaults = data.getMethod(
                                    "getDefault");
                            return new Method[] {from, defaults,
                                    defaults.getReturnType()
                                            .getMethod("getGunType")};
                        }
                    } catch (final ReflectiveOperationException ignored) {
                    }
                    return new Method[0];
                }
            };

    public static float forEntity(final class_1297 entity) {
        final Method[] methods = ACCESSORS.get(entity.getClass());
        try {
            // Both chains have length 3, so the first method's name tells them apart.
            if (methods.length == 3
                    && methods[0].getName().equals("getGunId")) {
                final Object id = methods[0].invoke(entity);
                final Object index = methods[1].invoke(null, id);
                return index instanceof Optional<?> optional
                        && optional.isPresent()
                        ? fromGunType(methods[2].invoke(optional.get())) : 1F;
            }
            // The second chain applies only when field_6012 is at most 6 and the entity is a
            // class_1676 whose method_24921 owner is a class_1309. The stack passed in is
            // owner.method_6047().
            if (methods.length != 3 || entity.field_6012 > 6
                    || !(entity instanceof class_1676 projectile)
                    || !(projectile.method_24921()
                    instanceof class_1309 owner)) return 1F;
            final Object data = methods[0].invoke(null, owner.method_6047());
            return fromGunType(methods[2].invoke(
                    methods[1].invoke(data)));
        } catch (final ReflectiveOperationException ignored) {
            return 1F;
        }
    }

    /**
     * For example, a type whose toString is "SNIPER" gives 1.5; null or any other text gives 1.
     */
    static float fromGunType(final Object type) {
        // Sniper guns get a larger bullet; every other type keeps full size.
        return type != null && "sniper".equalsIgnoreCase(type.toString())
                ? 1.5F : 1F;
    }
}
