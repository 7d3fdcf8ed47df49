package net.evvenia.fabric.mixin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_5134;
import net.evvenia.client.EvveniaClient;
import net.evvenia.engine.DilationZone;
import net.evvenia.engine.EvveniaManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into the living-entity base class; everything here runs for every living entity on both
 * logical sides unless a side check returns early.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin extends class_1297 {

    public LivingEntityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    // Slow the fall of entities caught by Evvenia
    @Inject(method = "tickMovement", at = @At("HEAD"))
    private void evvenia$adjustLivingMovement(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        class_1937 world = this.method_37908();
        
        boolean inZone = false;
        // The server decides by zone membership and immunity, the client only by its own
        // activation flag, so the two sides can disagree about who is slowed.
        if (!world.method_8608()) {
            DilationZone zone = EvveniaManager.getAffectingZone(world, self.method_19538());
            inZone = (zone != null && !EvveniaManager.isImmune(self));
        } else {
            // On the client every entity except the local player is slowed while Evvenia is active
            class_310 client = class_310.method_1551();
            if (self != client.field_1724) {
                inZone = EvveniaClient.isActive();
            }
        }

        // Only airborne entities falling downward are damped; grounded or rising entities keep
        // their velocity.
        if (inZone && !self.method_24828()) {
            if (self.method_18798().field_1351 < 0.0) {
                // Damp the downward velocity every tick so the drop is much slower
                self.method_18800(self.method_18798().field_1352, self.method_18798().field_1351 * 0.4, self.method_18798().field_1350);
            }
        }
    }

    // Allow player to walk on water surface under Evvenia
    @Inject(method = "canWalkOnFluid", at = @At("HEAD"), cancellable = true)
    private void evvenia$canWalkOnWater(class_3610 state, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player) {
            boolean active = player.method_37908().method_8608()
                    ? EvveniaClient.isActive()
                    : EvveniaManager.isImmune(player);

            // Only water counts, and sneaking always lets the player sink instead of standing on
            // the surface.
            if (active && state.method_15767(class_3486.field_15517) && !player.method_5715()) {
                cir.setReturnValue(true);
            }
        }
    }

    // Knockback buffered per entity while it is inside a dilation zone
    @Unique
    private static final Map<UUID, class_243> evvenia$accumulatedKnockback = new ConcurrentHashMap<>();

    /**
     * Runs only on the server; on the client inZone stays false and vanilla knockback applies
     * unchanged.
     */
    @Inject(method = "takeKnockback", at = @At("HEAD"), cancellable = true)
    private void evvenia$accumulateKnockback(double strength, double x, double z, CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        class_1937 world = self.method_37908();

        boolean inZone = false;
        DilationZone zone = null;
        if (!world.method_8608()) {
            zone = EvveniaManager.getAffectingZone(world, self.method_19538());
            inZone = (zone != null && !EvveniaManager.isImmune(self));
        }

        if (inZone) {
            double resistance = self.method_45325(class_5134.field_23718);
            // Knockback resistance of 1.0 or more gives zero or negative strength, and the
            // knockback is dropped entirely.
            double effStrength = strength * (1.0 - resistance);
            
            if (effStrength <= 0.0) {
                ci.cancel();
                return;
            }

            // Ensure velocity is marked dirty for immediate sync
            self.field_6007 = true;
            class_243 current = self.method_18798();
            class_243 dir = new class_243(x, 0.0, z);
            // A near-zero direction would normalize to nothing, so a random horizontal direction
            // is used instead.
            if (dir.method_1027() < 0.00001) {
                dir = new class_243(Math.random() - Math.random(), 0.0, Math.random() - Math.random());
            }
            dir = dir.method_1029().method_1021(effStrength);

            // Grounded targets get lift scaled by strength and capped at 0.25 (strength 1.0 gives
            // 0.20); airborne targets get a fixed 0.04.
            double extraY = self.method_24828() ? Math.min(0.25, effStrength * 0.20) : 0.04;
            
            // Store a reduced part of the knockback to release once the entity leaves the zone
            class_243 stored = evvenia$accumulatedKnockback.getOrDefault(self.method_5667(), class_243.field_1353);
            // Vanilla pushes opposite to (x, z), hence the negated components; 40% of the push is
            // banked for later release.
            class_243 added = new class_243(
                -dir.field_1352 * 0.4,
                (extraY * 0.25),
                -dir.field_1350 * 0.4
            );
            class_243 combined = stored.method_1019(added);
            
            // Limit to prevent extreme build-ups
            double horizLen = Math.sqrt(combined.field_1352 * combined.field_1352 + combined.field_1350 * combined.field_1350);
            double maxHoriz = 1.6;
            // Horizontal excess is scaled down to length 1.6 keeping direction; the vertical part
            // is capped at 0.65 only when this cap triggers.
            if (horizLen > maxHoriz) {
                double scale = maxHoriz / horizLen;
                combined = new class_243(combined.field_1352 * scale, Math.min(combined.field_1351, 0.65), combined.field_1350 * scale);
            }
            
            // The buffer is static and keyed by UUID, so it is shared across all worlds and
            // entries remain until the entity is seen outside a zone.
            evvenia$accumulatedKnockback.put(self.method_5667(), combined);

            // Apply an immediate recoil velocity in the knockback direction
            self.method_18800(
                current.field_1352 - dir.field_1352 * 0.75,
                current.field_1351 + (extraY * 0.6),
                current.field_1350 - dir.field_1350 * 0.75
            );
            // Cancelling skips vanilla knockback, so only the recoil above and the banked amount
            // take effect.
            ci.cancel();
        }
    }

    // Release buffered knockback when leaving the dilation zone
    @Inject(method = "tickMovement", at = @At("HEAD"))
    private void evvenia$releaseAccumulatedKnockback(CallbackInfo ci) {
        class_1309 self = (class_1309) (Object) this;
        class_1937 world = self.method_37908();
        // The buffer is only filled on the server, so the client has nothing to release.
        if (world.method_8608()) return;

        if (evvenia$accumulatedKnockback.containsKey(self.method_5667())) {
            DilationZone zone = EvveniaManager.getAffectingZone(world, self.method_19538());
            
            // Release ONLY when outside the active dilation zone
            if (zone == null) {
                class_243 release = evvenia$accumulatedKnockback.remove(self.method_5667());
                // Tiny leftovers with squared length 0.01 or less are discarded rather than
                // applied.
                if (release != null && release.method_1027() > 0.01) {
                    // Limit burst
                    class_243 clamped = new class_243(
                        Math.max(-1.8, Math.min(1.8, release.field_1352)),
                        Math.max(0.0, Math.min(0.75, release.field_1351)),
                        Math.max(-1.8, Math.min(1.8, release.field_1350))
                    );
                    
                    self.method_18799(self.method_18798().method_1019(clamped));
                    self.field_6007 = true;
                }
            }
        }
    }

    // Drop buffered knockback when the entity is removed (killed, despawned, or a player replaced
    // at respawn), so a new entity with its UUID isn't pushed by it
    @Inject(method = "remove", at = @At("HEAD"))
    private void evvenia$dropAccumulatedKnockback(class_1297.class_5529 reason, CallbackInfo ci) {
        evvenia$accumulatedKnockback.remove(this.method_5667());
    }

    // Prevent fall damage when landing in water under Evvenia
    @Inject(method = "handleFallDamage", at = @At("HEAD"), cancellable = true)
    private void evvenia$noWaterFallDamage(float fallDistance, float damageMultiplier, class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self instanceof class_1657 player) {
            boolean active = player.method_37908().method_8608()
                    ? EvveniaClient.isActive()
                    : EvveniaManager.isImmune(player);

            if (active) {
                // If the player is in water or standing on water, prevent fall damage
                if (player.method_37908().method_8316(player.method_24515()).method_15767(class_3486.field_15517) ||
                    player.method_37908().method_8316(player.method_24515().method_10074()).method_15767(class_3486.field_15517)) {
                    cir.setReturnValue(false);
                }
            }
        }
    }
}
