/*
 * Makes the local player's own gun projectiles appear to leave the first-person weapon's muzzle
 * and then merge onto their true flight path. Each frame, capture records a muzzle point from a
 * model bone named "flare", optionally rescaled from the hand projection to the world projection.
 * For a young qualifying projectile, forEntity builds an Anchor from that recent point, or from a
 * camera-relative estimate, and returns an offset that fades to zero along the flight axis;
 * directionForEntity bends the drawn direction to match. The muzzle fields, the stored projection
 * and ANCHORS are shared static state, and clear resets all of them together.
 */
package net.evvenia.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.evvenia.api.Services;
import net.evvenia.config.EvveniaServerConfig;
import net.evvenia.engine.bullet.BulletTimeManager;
import net.evvenia.engine.bullet.ProjectileDeflectionManager;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SbwMuzzleOffset {
   /**
    * Last accepted muzzle point in world coordinates; forEntity uses it only while muzzleItem and
    * muzzleWorld still match and muzzleAt is no more than 100 ms old.
    */
   private static class_243 muzzle;
   /**
    * Null until captureWorldProjection runs and again after clear; while null, capture skips the
    * reprojection step.
    */
   private static Matrix4f worldProjection;
   /**
    * Resolved once; it is null when RenderSystem has no getProjectionMatrix, and then reprojection
    * is skipped.
    */
   private static final Method HAND_PROJECTION = findHandProjection();
   private static Object muzzleItem;
   private static Object muzzleWorld;
   private static long muzzleAt;
   /**
    * Limits pruning of ANCHORS to once per 100 ms; zero makes the next forEntity call prune
    * immediately.
    */
   private static long nextPruneAt;

   private static Method findHandProjection() {
      try {
         return RenderSystem.class.getMethod("getProjectionMatrix");
      } catch (NoSuchMethodException ignored) {
         return null;
      }
   }

   public static void captureWorldProjection(Matrix4f matrix) {
      // Stores a copy, so later changes to the caller's matrix do not alter the stored projection.
      worldProjection = new Matrix4f(matrix);
   }

   private SbwMuzzleOffset() {
   }

   /**
    * Insertion order makes the first key the oldest entry, which the 128-entry cap in forEntity
    * evicts first.
    */
   private static final Map<class_1297, Anchor> ANCHORS = new LinkedHashMap<>();

   /**
    * start is the projectile position when the anchor is made; delta is the muzzle minus start;
    * axis is the normalized velocity; distance is the ray length to the first hit; created drives
    * the 5000 ms expiry.
    */
   record Anchor(class_243 start, class_243 delta, class_243 axis, double distance, long created) {
   }

   public static void clear() {
      ANCHORS.clear();
      worldProjection = null;
      muzzle = null;
      muzzleItem = null;
      muzzleWorld = null;
      // Zero forces a prune on the next forEntity call.
      nextPruneAt = 0L;
      muzzleAt = 0L;
   }

   /**
    * Caches accessors per bone class in a fixed order: name, posX to posZ, then pivotX to pivotZ.
    * An empty array marks a class that lacks any of them, and capture then ignores it.
    */
   private static final ClassValue<Method[]> BONE_METHODS = new ClassValue<Method[]>() {
      protected Method[] computeValue(Class<?> type) {
         try {
            return new Method[]{
               type.getMethod("getName"),
               type.getMethod("getPosX"),
               type.getMethod("getPosY"),
               type.getMethod("getPosZ"),
               type.getMethod("getPivotX"),
               type.getMethod("getPivotY"),
               type.getMethod("getPivotZ")
            };
         } catch (ReflectiveOperationException e) {
            return new Method[0];
         }
      }
   };
   /**
    * Walks up the superclass chain for a field named renderPerspective and returns null when no
    * class declares it.
    */
   private static final ClassValue<Field> PERSPECTIVES = new ClassValue<Field>() {
      protected Field computeValue(Class<?> type) {
         for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
               Field field = c.getDeclaredField("renderPerspective");
               field.setAccessible(true);
               return field;
            } catch (NoSuchFieldException e) {
            }
         }

         return null;
      }
   };

   /**
    * Acts only when a player and a world exist, item is the main-hand item, the perspective check
    * on field_1690 passes and stack is a class_4587. Reflection failures are swallowed, so an
    * unsuitable renderer just records nothing.
    */
   public static void capture(Object renderer, Object item, Object bone, Object stack) {
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null
         && client.field_1687 != null
         && item == client.field_1724.method_6047().method_7909()
         && client.field_1690.method_31044().method_31034()
         && stack instanceof class_4587 poseStack) {
         try {
            Method[] methods = BONE_METHODS.get(bone.getClass());
            Field perspective = PERSPECTIVES.get(renderer.getClass());
            // Needs all seven accessors, the perspective field, and an enum value in it whose name
            // starts with FIRST_PERSON.
            if (methods.length == 7 && perspective != null && perspective.get(renderer) instanceof Enum<?> mode) {
               if (mode.name().startsWith("FIRST_PERSON") && "flare".equals(methods[0].invoke(bone))) {
                  // values holds posX, posY, posZ, pivotX, pivotY, pivotZ, so index i maps to
                  // methods[i + 1].
                  double[] values = new double[6];

                  for (int i = 0; i < values.length; i++) {
                     values[i] = ((Number)methods[i + 1].invoke(bone)).doubleValue();
                  }

                  Vector3f point = muzzlePivot(poseStack.method_23760().method_23761(), values);
                  class_4184 camera = client.field_1773.method_19418();
                  // The hand is drawn with its own projection; rescale the point so it lines up with the world view.
                  if (worldProjection != null && HAND_PROJECTION != null) {
                     // The conjugate undoes the camera rotation, so the rescale acts on
                     // camera-relative x and y before the rotation is applied again.
                     point.rotate(new Quaternionf(camera.method_23767()).conjugate());
                     reprojectViewPoint(point, (Matrix4f)HAND_PROJECTION.invoke(null), worldProjection);
                     point.rotate(camera.method_23767());
                  }

                  class_243 position = camera.method_71156().method_1031(point.x, point.y, point.z);
                  // Rejects non-finite points and points more than 4 blocks from the camera
                  // (squared distance above 16), keeping the previous muzzle instead.
                  if (Double.isFinite(position.field_1352)
                     && Double.isFinite(position.field_1351)
                     && Double.isFinite(position.field_1350)
                     && !(position.method_1025(camera.method_71156()) > 16.0)) {
                     muzzle = position;
                     muzzleItem = client.field_1724.method_6047().method_7909();
                     muzzleWorld = client.field_1687;
                     muzzleAt = System.currentTimeMillis();
                  }
               }
            }
         } catch (ReflectiveOperationException e) {
         }
      }
   }

   /**
    * Multiplies x and y by the ratio of the hand and world matrices' m00 and m11 terms. With hand
    * m00 1.2 and world m00 1.0, x = 0.5 becomes 0.6. Near-zero world terms leave the point
    * unchanged, which avoids dividing by them. The point is changed in place and returned.
    */
   static Vector3f reprojectViewPoint(Vector3f point, Matrix4f hand, Matrix4f world) {
      if (Math.abs(world.m00()) > 1.0E-4F && Math.abs(world.m11()) > 1.0E-4F) {
         point.x *= hand.m00() / world.m00();
         point.y *= hand.m11() / world.m11();
      }

      return point;
   }

   /**
    * Converts bone units to blocks by dividing by 16. The x position is negated but the pivot is
    * not: posX 2 and pivotX 1 give (-2 + 1) / 16 = -0.0625. The parent is copied, so the caller's
    * pose matrix is left unchanged.
    */
   static Vector3f muzzlePivot(Matrix4f parent, double[] values) {
      return new Matrix4f(parent).transformPosition(new Vector3f((float)((-values[0] + values[3]) / 16.0), (float)((values[1] + values[4]) / 16.0), (float)((values[2] + values[5]) / 16.0)));
   }

   // Offset shrinks linearly to zero as the projectile travels along the axis.
   static class_243 rayOffset(class_243 travelled, class_243 delta, class_243 axis, double distance) {
      // The travelled vector is projected onto the axis and clamped to [0, 1]. With distance 10
      // and 4 travelled, progress is 0.4 and the offset is 0.6 × delta. From distance onward it is
      // the zero vector. anchor keeps distance at least 0.05.
      double progress = Math.max(0.0, Math.min(1.0, travelled.method_1026(axis) / distance));
      return progress >= 1.0 ? class_243.field_1353 : delta.method_1021(1.0 - progress);
   }

   /**
    * Returns the normalized rate of change of position plus rayOffset. The velocity loses the
    * share of delta that matches its progress along the axis, so the drawn heading follows the
    * converging path.
    */
   static class_243 rayDirection(class_243 velocity, class_243 delta, class_243 axis, double distance) {
      return velocity.method_1020(delta.method_1021(velocity.method_1026(axis) / distance)).method_1029();
   }

   /**
    * Ray-casts up to 96 blocks along the motion axis. The 0.05 floor keeps rayOffset from dividing
    * by zero. A muzzle lying ahead of the projectile is pulled back to 80% of the distance: with
    * distance 1 and forward 2, delta is scaled by 0.4. A negative forward value is left as is.
    */
   private static Anchor anchor(class_1297 entity, class_243 position, class_243 muzzle, long now) {
      class_243 axis = entity.method_18798().method_1029();
      class_1937 world = entity.method_73183();
      class_3965 hit = world.method_17742(
         new class_3959(position, position.method_1019(axis.method_1021(96.0)), class_3959.class_3960.field_17558, class_3959.class_242.field_1348, entity)
      );
      double distance = Math.max(0.05, position.method_1022(hit.method_17784()));
      class_243 delta = muzzle.method_1020(position);
      double forward = delta.method_1026(axis);
      if (forward > distance * 0.8) {
         delta = delta.method_1021(distance * 0.8 / forward);
      }

      return new Anchor(position, delta, axis, distance, now);
   }

   /**
    * Bends the direction only while a live anchor exists, the projectile is not deflected, the
    * slowdown factor is below 1 and the projectile has not yet covered the anchor distance.
    * Otherwise fallback is returned unchanged.
    */
   static class_243 directionForEntity(class_1297 entity, class_243 fallback, class_243 position) {
      Anchor anchor = ANCHORS.get(entity);
      return anchor != null
            && !ProjectileDeflectionManager.isDeflected(entity)
            && !(Services.PLATFORM.getClientSlowdownFactor(entity) >= 1.0)
            && !(position.method_1020(anchor.start).method_1026(anchor.axis) >= anchor.distance)
         ? rayDirection(fallback, anchor.delta, anchor.axis, anchor.distance)
         : fallback;
   }

   public static class_243 forEntity(class_1297 entity, float tickDelta) {
      return entity == null ? class_243.field_1353 : forEntity(entity, tickDelta, entity.method_30950(tickDelta));
   }

   /**
    * Returns the zero vector unless every gate holds: the local player's own gun bullet, compat
    * enabled, no tracked gun path, not deflected and a slowdown factor below 1.
    */
   static class_243 forEntity(class_1297 entity, float tickDelta, class_243 position) {
      class_310 client = class_310.method_1551();
      if (client.field_1724 != null
         && client.field_1690 != null
         && client.field_1690.method_31044().method_31034()
         && EvveniaServerConfig.getClient().modernGunCompat
         && (BulletTimeManager.isSuperbWarfareProjectile(entity) || BulletTimeManager.isGunBullet(entity))
         && !BulletTimeManager.usesTrackedGunPath(entity.getClass().getName())
         && !ProjectileDeflectionManager.isDeflected(entity)
         && isLocalShot(entity, client.field_1724)
         && !(Services.PLATFORM.getClientSlowdownFactor(entity) >= 1.0)) {
         long now = System.currentTimeMillis();
         if (now >= nextPruneAt) {
            // Removes entries whose entity fails the method_31481 check, belongs to another world,
            // or whose anchor is older than 5000 ms.
            ANCHORS.entrySet().removeIf(entry -> entry.getKey().method_31481() || entry.getKey().method_73183() != client.field_1687 || now - entry.getValue().created() > 5000L);
            nextPruneAt = now + 100L;
         }

         Anchor anchor = ANCHORS.get(entity);
         // Near-zero velocity gives no usable axis to normalize, so no anchor can be made yet.
         if (anchor == null && entity.method_18798().method_1027() < 1.0E-10) {
            return class_243.field_1353;
         } else {
            // Prefer the muzzle position captured from the first-person model, if it is recent.
            if (anchor == null
               && BulletTimeManager.isSuperbWarfareProjectile(entity)
               && entity.field_6012 <= 6
               && muzzle != null
               && muzzleWorld == client.field_1687
               && muzzleItem == client.field_1724.method_6047().method_7909()
               && now - muzzleAt <= 100L) {
               // Keeps ANCHORS at no more than 128 entries by dropping the oldest insertion.
               if (ANCHORS.size() >= 128) {
                  ANCHORS.remove(ANCHORS.keySet().iterator().next());
               }

               class_243 safeMuzzle = keepAheadOfCamera(muzzle, client.field_1773.method_19418().method_71156(), client.field_1724.method_5828(tickDelta));
               anchor = anchor(entity, position, safeMuzzle, now);
               ANCHORS.put(entity, anchor);
            }

            // Otherwise estimate a muzzle position relative to the camera.
            if (anchor == null && entity.field_6012 <= 6 && position.method_1025(client.field_1773.method_19418().method_71156()) < 4.0) {
               class_243 look = client.field_1724.method_5828(tickDelta).method_1029();
               boolean aiming = client.field_1690.field_1904.method_1434();
               // Places the estimate 0.85 along the look direction, then right 0.14 and down 0.18
               // from calculateOffset at age 0; while the field_1904 key is held, that sideways
               // part shrinks to 22%.
               class_243 estimated = client.field_1773
                  .method_19418()
                  .method_71156()
                  .method_1019(look.method_1021(0.85))
                  .method_1019(calculateOffset(look, 0.0).method_1021(aiming ? 0.22 : 1.0));
               if (ANCHORS.size() >= 128) {
                  ANCHORS.remove(ANCHORS.keySet().iterator().next());
               }

               anchor = anchor(entity, position, estimated, now);
               ANCHORS.put(entity, anchor);
            }

            // Anchors made earlier keep applying even after the entity has aged past the creation
            // window.
            return anchor == null ? class_243.field_1353 : rayOffset(position.method_1020(anchor.start), anchor.delta, anchor.axis, anchor.distance);
         }
      } else {
         return class_243.field_1353;
      }
   }

   private static boolean isLocalShot(class_1297 entity, class_1297 player) {
      return entity instanceof class_1676 projectile && projectile.method_24921() == player;
   }

   /**
    * Pushes the muzzle along the look direction so that it sits at least 0.75 ahead of the camera.
    * Forward 0.5 moves it by 0.25; forward 1.0 leaves it unchanged.
    */
   static class_243 keepAheadOfCamera(class_243 muzzle, class_243 camera, class_243 look) {
      class_243 direction = look.method_1029();
      double forward = muzzle.method_1020(camera).method_1026(direction);
      return muzzle.method_1019(direction.method_1021(Math.max(0.0, 0.75 - forward)));
   }

   public static class_243 calculateOffset(class_243 look, double age) {
      // Gives the zero vector for a null or near-zero look, or an age outside [0, 5).
      if (look != null && !(look.method_1027() < 1.0E-8) && !(age < 0.0) && !(age >= 5.0)) {
         // Fades linearly with age; age 2.5 gives 0.5, so the offset is right 0.07 and down 0.09.
         double fade = 1.0 - age / 5.0;
         class_243 direction = look.method_1029();
         class_243 right = direction.method_1036(new class_243(0.0, 1.0, 0.0));
         // Looking straight up or down makes the cross product with world up vanish, so world x is
         // used as the right vector.
         if (right.method_1027() < 1.0E-8) {
            right = new class_243(1.0, 0.0, 0.0);
         } else {
            right = right.method_1029();
         }

         class_243 down = direction.method_1036(right).method_1029();
         return right.method_1021(0.14 * fade).method_1019(down.method_1021(0.18 * fade));
      } else {
         return class_243.field_1353;
      }
   }

   public static void translatePoseStack(Object poseStack, class_243 offset) {
      // Offsets that are null or tiny are ignored, as are pose stacks that are not class_4587.
      if (poseStack != null && offset != null && !(offset.method_1027() < 1.0E-10)) {
         if (poseStack instanceof class_4587 vanillaPoseStack) {
            vanillaPoseStack.method_22904(offset.field_1352, offset.field_1351, offset.field_1350);
         }
      }
   }
}
