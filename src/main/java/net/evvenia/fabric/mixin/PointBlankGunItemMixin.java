/*
 * Replaces a gun's instant hit scan with a spawned bullet entity when dilation reaches the shot,
 * so the hit has to travel instead of landing at once. Only the server acts. A shot qualifies if
 * the shooter stands in a zone, has Evvenia active, or the hit point lies in a zone.
 */
package net.evvenia.fabric.mixin;

import com.vicmatskiv.pointblank.item.GunItem;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts gun hit-scan to prevent Point Blank from performing
 * instantaneous ray traces when the shooter or target is under Evvenia/dilation,
 * and spawns a physical bullet instead.
 */
@Mixin(GunItem.class)
public abstract class PointBlankGunItemMixin {

    @Inject(method = "hitScanTarget",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void evvenia$convertHitScanToBullet(class_1657 player, class_1799 gunStack,
                                                     int actionIndex, int slot,
                                                     class_239 hitResult, double maxDistance,
                                                     List<class_2338> destroyedBlocks, boolean alternateMuzzle,
                                                     CallbackInfo ci) {
        if (player == null) return;
        
        net.minecraft.class_1937 world = player.method_37908();
        if (world.method_8608()) return; // server side logic only

        // Check if player or target is under active dilation/Evvenia
        net.evvenia.engine.DilationZone zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, player.method_19538());
        // The shooter is checked first; the hit position is consulted only if neither shooter
        // check applies.
        boolean inZone = zone != null || net.evvenia.engine.EvveniaManager.isActive(player);
        if (!inZone && hitResult != null) {
            net.minecraft.class_243 targetPos = hitResult.method_17784();
            if (targetPos != null) {
                zone = net.evvenia.engine.EvveniaManager.getAffectingZone(world, targetPos);
                inZone = zone != null;
            }
        }

        if (inZone) {
            // Cancel hit-scan to prevent instantaneous hits
            ci.cancel();

            // Spawn a physical CyberKineticBulletEntity
            net.minecraft.class_243 eye = player.method_33571();
            // Without a hit location the aim point is 30 blocks along the look vector, so the
            // direction below reduces to the look direction.
            net.minecraft.class_243 targetPos = hitResult != null && hitResult.method_17784() != null 
                ? hitResult.method_17784() 
                : eye.method_1019(player.method_5828(0).method_1021(30.0));

            net.minecraft.class_243 direction = targetPos.method_1020(eye);
            // A near-zero offset (squared length 0.0001 or less, the target at the eye) cannot be
            // normalized, so the look vector is used instead.
            if (direction.method_1027() > 0.0001) {
                direction = direction.method_1029();
            } else {
                direction = player.method_5828(0);
            }

            net.evvenia.entity.projectile.CyberKineticBulletEntity bullet = new net.evvenia.entity.projectile.CyberKineticBulletEntity(world, player, gunStack);
            
            // Get gun base damage via reflection if possible, else use a default
            float baseDamage = 15.0f;
            // Looks up a public no-argument getDamage on the runtime class; if it is absent,
            // throws, or returns a non-number, the default of 15 stays.
            try {
                java.lang.reflect.Method getDmgMethod = this.getClass().getMethod("getDamage");
                Object dmgObj = getDmgMethod.invoke(this);
                if (dmgObj instanceof Number) {
                    baseDamage = ((Number) dmgObj).floatValue();
                }
            } catch (Throwable ignored) {
                // Fallback damage: default
            }
            // Zero or negative damage from the lookup also falls back to 15.
            if (baseDamage <= 0) baseDamage = 15.0f;

            bullet.method_7438(baseDamage);
            
            // Spawning 0.75 blocks ahead of the eye keeps the bullet clear of the shooter; it then
            // moves 3.5 blocks per tick along the aim.
            net.minecraft.class_243 spawnPos = eye.method_1019(direction.method_1021(0.75));
            bullet.method_5814(spawnPos.field_1352, spawnPos.field_1351, spawnPos.field_1350);
            bullet.method_18799(direction.method_1021(3.5));
            world.method_8649(bullet);
        }
    }
}
