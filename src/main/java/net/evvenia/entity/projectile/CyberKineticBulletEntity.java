/*
 * An arrow-style projectile with gravity off and base damage 7.5, holding a copy of the stack it
 * was fired with. When it hits an entity on the server, it first lets that stack's item apply
 * damage through a public four-argument hurtEntity method found by reflection. If that does not
 * report positive damage, it falls back to a flat 12. Entity and block hits both play a sound and
 * remove the bullet, and the server also removes any bullet older than 160 ticks. On the client,
 * tick pulls the bullet back toward its tracked position when it drifts.
 */
package net.evvenia.entity.projectile;

import java.lang.reflect.Method;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.evvenia.entity.ModEntities;

public class CyberKineticBulletEntity extends class_1665 {
    private class_1799 gunStack = class_1799.field_8037;

    public CyberKineticBulletEntity(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
        this.method_5875(true);
        this.method_7438(7.5);
    }

    public CyberKineticBulletEntity(class_1937 world, class_1309 shooter, class_1799 gun) {
        super(ModEntities.CYBER_BULLET, shooter, world, gun, null);
        this.method_5875(true);
        // The stack is copied, so later changes to the caller's stack do not reach the bullet.
        // Null becomes the empty stack, which skips the reflective path.
        this.gunStack = gun == null ? class_1799.field_8037 : gun.method_7972();
        this.method_7438(7.5);
    }

    @Override
    protected class_1799 method_57314() {
        return new class_1799(class_1802.field_8675);
    }

    @Override
    protected boolean method_26958(class_1297 entity) {
        // Excludes the owner, so a bullet spawned in front of the shooter can never hit it.
        return entity != method_24921() && super.method_26958(entity);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        class_1937 world = method_73183();
        if (world.method_8608()) {
            // Snap to the tracked server position when the client copy drifts too far
            class_243 tracked = method_43389().method_43489(0L, 0L, 0L);
            // A zero tracked position is used only when the bullet is itself within 2 blocks of
            // the origin, which guards against snapping to an unset value.
            if (Double.isFinite(tracked.method_1027()) && (tracked.method_1027() >= 1.0E-8D
                    || method_73189().method_1027() <= 4.0D)) {
                double driftSq = tracked.method_1025(method_73189());
                // Snaps only when the drift is between 0.35 blocks (0.1225 squared) and 16 blocks
                // (256 squared). Smaller gaps are left alone, and larger gaps are treated as not
                // comparable.
                if (driftSq > 0.1225D && driftSq < 256.0D) {
                    method_5814(tracked.field_1352, tracked.field_1351, tracked.field_1350);
                }
            }
        }
        // 160 ticks is eight seconds at the normal 20 ticks per second.
        if (field_6012 > 160 && !world.method_8608()) {
            method_31472();
        }
    }

    @Override
    protected void method_7454(class_3966 entityHitResult) {
        class_1937 world = method_73183();
        if (world.method_8608()) return;
        class_1297 target = entityHitResult.method_17782();
        class_1297 owner = method_24921();

        // Use the gun item's own hurtEntity method via reflection when it has one.
        boolean handled = false;
        if (gunStack != null && !gunStack.method_7960() && owner instanceof class_1309 living) {
            try {
                class_1792 item = gunStack.method_7909();
                Method hurtMethod = null;
                for (Method m : item.getClass().getMethods()) {
                    // Takes the first public method, inherited ones included, that matches by name
                    // and argument count. The argument types are not checked.
                    if (m.getName().equals("hurtEntity") && m.getParameterCount() == 4) {
                        hurtMethod = m;
                        break;
                    }
                }
                if (hurtMethod != null) {
                    Object result = hurtMethod.invoke(item, living, entityHitResult, this, gunStack);
                    // Only a Number result above zero counts as handled. A void method, a zero
                    // result or any thrown error falls through to the flat damage.
                    if (result instanceof Number num && num.floatValue() > 0) {
                        handled = true;
                    }
                }
            } catch (Throwable ignored) {}
        }

        if (!handled) {
            // Without a living owner, the bullet is recorded as both the direct and attacking
            // source.
            class_1282 source = owner instanceof class_1309 living
                    ? method_48923().method_48803(this, living)
                    : method_48923().method_48803(this, this);
            if (world instanceof class_3218 serverWorld) {
                target.method_64397(serverWorld, source, 12.0F);
            }
        }

        // Impact hit marker indicator
        world.method_43128(null, method_23317(), method_23318(), method_23321(),
                class_3417.field_15152.comp_349(), class_3419.field_15251, 0.5f, 2.0f);
        // Removed after any entity hit, so a bullet never passes through to a second target.
        method_31472();
    }

    @Override
    protected void method_24920(class_3965 blockHitResult) {
        // The inherited block-hit handling runs first. On the server the bullet is then removed.
        super.method_24920(blockHitResult);
        class_1937 world = method_73183();
        if (world.method_8608()) return;

        // Impact sound
        world.method_60511(null, method_23317(), method_23318(), method_23321(), class_3417.field_15150,
                class_3419.field_15251, 0.8f, 1.4f);
        method_31472();
    }
}
