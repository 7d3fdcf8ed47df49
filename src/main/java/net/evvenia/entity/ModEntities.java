/*
 * Builds the cyber bullet entity type once and passes it, with its identifier, to a registrar
 * callback supplied by the platform entry point. Because the built type is kept in a static field,
 * repeated registration calls hand over the same object instead of building a second one.
 */
package net.evvenia.entity;

import java.util.function.BiConsumer;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;

public class ModEntities {
    public static final class_2960 CYBER_BULLET_ID = class_2960.method_60655("evvenia",
            "cyber_bullet");

    /** Registry key for CyberKineticBulletEntity. */
    public static final class_5321<class_1299<?>> CYBER_BULLET_KEY =
            class_5321.method_29179(class_7924.field_41266, CYBER_BULLET_ID);

    public static class_1299<CyberKineticBulletEntity> CYBER_BULLET;

    /**
     * Synchronized with a null check, so concurrent or repeated calls build CYBER_BULLET at most
     * once. Every call still invokes the registrar, so a caller that registers twice gets a
     * duplicate registration attempt.
     */
    public static synchronized void registerEntities(BiConsumer<class_2960, class_1299<?>> entityRegistrar) {
        if (CYBER_BULLET == null) {
            // The hitbox is 0.25 by 0.25, and the type is bound to CYBER_BULLET_KEY.
            CYBER_BULLET = class_1299.class_1300
                    .<CyberKineticBulletEntity>method_5903(
                            CyberKineticBulletEntity::new, class_1311.field_17715)
                    .method_17687(0.25F, 0.25F)
                    .method_27299(128)
                    .method_27300(1)
                    .method_5905(CYBER_BULLET_KEY);
        }
        entityRegistrar.accept(CYBER_BULLET_ID, CYBER_BULLET);
    }

    public static void registerModEntities() {}
}
