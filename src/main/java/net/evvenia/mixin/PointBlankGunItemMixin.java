/*
 * Turns a PointBlank hitscan shot into a spawned CyberKineticBulletEntity when the shooter is in a
 * dilation zone, the shooter's Evvenia is active, or the shot's hit point lies in a zone. Two
 * head injections, one for each hitScanTarget signature, both forward to one shared handler. The
 * handler decides whether to convert, cancels the original call and launches the bullet toward the
 * hit point. Nothing is converted unless the server config enables modernGunCompat and the world
 * check on method_8608 passes.
 */
package net.evvenia.mixin;

import com.vicmatskiv.pointblank.item.GunItem;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;
import net.evvenia.entity.projectile.CyberKineticBulletEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GunItem.class)
public abstract class PointBlankGunItemMixin {

    // ═══════════════════════════════════════════════════════════
    //  Hook — intercept hitScanTarget when Evvenia is active
    //  Two signatures are targeted: with and without the trailing boolean.
    // ═══════════════════════════════════════════════════════════

    @Unique
    private void evvenia$handleHitScan(class_1657 player, class_1799 gunStack, class_239 hitResult, CallbackInfo ci) {
        // Returning without cancelling lets PointBlank's own hitscan run unchanged when compat is
        // off or no player was passed.
        if (player == null || !EvveniaServerConfig.get().modernGunCompat) return;

        class_1937 world = player.method_73183();
        if (world.method_8608()) return; // server-side actions only

        boolean inZone = false;
        // The shooter's position is checked first, and the hit point only when the shooter is
        // neither in a zone nor active, so a shot fired from outside into a zone still becomes a
        // bullet.
        DilationZone zone = EvveniaManager.getAffectingZone(world, player.method_73189());
        if (zone != null || EvveniaManager.isActive(player)) {
            inZone = true;
        } else if (hitResult != null && hitResult.method_17784() != null) {
            zone = EvveniaManager.getAffectingZone(world, hitResult.method_17784());
            if (zone != null) {
                inZone = true;
            }
        }

        if (inZone) {
            // Cancel hitscan, instantiate our bullet projectile
            ci.cancel();

            // Compute direction from hit result instead of player look direction.
            class_243 eyePos = player.method_33571();
            // Used only when there is no hit point: the aim point is then taken this far along the
            // view vector from the eye.
            final double MAX_RANGE = 30.0;
            class_243 targetPos = (hitResult != null && hitResult.method_17784() != null)
                    ? hitResult.method_17784()
                    : eyePos.method_1019(player.method_5828(0.0f).method_1021(MAX_RANGE));

            // Aiming at the hit point rather than along the look vector keeps the bullet on the
            // line the hitscan would have traced; if that offset is almost zero, the look vector
            // is used instead.
            class_243 dir = targetPos.method_1020(eyePos);
            if (dir.method_1027() > 1.0e-4) {
                dir = dir.method_1029();
            } else {
                dir = player.method_5828(0.0f);
            }

            CyberKineticBulletEntity bullet = new CyberKineticBulletEntity(world, player, gunStack);
            float gunDamage = 15.0f;
            // Reflection looks up a public no-argument getDamage on the runtime class; a missing
            // method, a thrown exception or a non-numeric result all leave the 15.0 default.
            try {
                Method m = this.getClass().getMethod("getDamage");
                Object val = m.invoke(this);
                if (val instanceof Number n) {
                    gunDamage = n.floatValue();
                }
            } catch (Throwable ignored) {
            }
            // A zero or negative reading also falls back to 15.0, so a converted shot always
            // carries positive damage.
            if (gunDamage <= 0.0f) {
                gunDamage = 15.0f;
            }

            bullet.method_7438(gunDamage);
            
            // Spawn bullet just ahead of the player's eye
            class_243 spawnPos = eyePos.method_1019(dir.method_1021(0.75));
            // The spawn point is 0.75 along the shot direction from the eye; for example, an eye
            // at (0, 64, 0) firing along +X spawns the bullet at (0.75, 64, 0).
            bullet.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
            // The normalized direction is passed with the constants 3.5 and 0.0, so every
            // converted shot is launched with the same values whatever the gun.
            bullet.method_7485(dir.field_1352, dir.field_1351, dir.field_1350, 3.5f, 0.0f);
            world.method_8649(bullet);
        }
    }

    /**
     * With require = 0, loading continues when no descriptor matches; the two strings cover the
     * intermediary and named mappings of the variant that takes a trailing boolean.
     */
    @Inject(
            method = {
                    "hitScanTarget(Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;IILnet/minecraft/class_239;DLjava/util/List;Z)V",
                    "hitScanTarget(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;IILnet/minecraft/world/phys/HitResult;DLjava/util/List;Z)V"
            },
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void evvenia$convertHitScanToBulletV22(class_1657 player, class_1799 gunStack, int actionIndex, int slot, class_239 hitResult, double maxDistance, List<class_2338> destroyedBlocks, boolean alternateMuzzle, CallbackInfo ci) {
        evvenia$handleHitScan(player, gunStack, hitResult, ci);
    }

    /**
     * Same forwarding for the variant without the trailing boolean; whichever descriptors exist at
     * runtime receive the injection.
     */
    @Inject(
            method = {
                    "hitScanTarget(Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;IILnet/minecraft/class_239;DLjava/util/List;)V",
                    "hitScanTarget(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;IILnet/minecraft/world/phys/HitResult;DLjava/util/List;)V"
            },
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private void evvenia$convertHitScanToBulletV20(class_1657 player, class_1799 gunStack, int actionIndex, int slot, class_239 hitResult, double maxDistance, List<class_2338> destroyedBlocks, CallbackInfo ci) {
        evvenia$handleHitScan(player, gunStack, hitResult, ci);
    }
}
