/*
 * Shows short-lived figures beside the player's view while phantom echoes are enabled and strain
 * reaches 85 or the stage reaches 2. clientTick spawns figures on a random timer, fades each in
 * and out, and dissolves it into particles when the player looks almost straight at it. render
 * draws every figure in the shared phantoms list with a lazily built class_591, using the player's
 * skin or LUCY_TEXTURE. Any failing condition empties the list, and reset also restores the spawn
 * timer.
 */
package net.evvenia.client.hallucination;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_12249;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5599;
import net.minecraft.class_5601;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_7920;
import net.minecraft.class_9848;
import net.evvenia.client.EvveniaClient;
import net.evvenia.config.EvveniaConfig;

public class PhantomShadowRenderer {

    private static final class_5601 PLAYER_SLIM_LAYER = new class_5601(class_2960.method_60656("player_slim"), "main");

    private static final Random RANDOM = new Random();
    /**
     * Both stay null until the client's model loader exists; until then render draws nothing.
     */
    private static class_591 shadowModel;
    private static class_591 slimShadowModel;

    /**
     * render translates to pos directly, while the look test and dissolve use a point 1 block
     * above it; alpha is written by clientTick and read by render.
     */
    public static class Phantom {
        public class_243 pos;
        public float yaw;
        public int lifetime;
        public int maxLifetime;
        public float alpha;
        public boolean isLucy;

        public Phantom(class_243 pos, float yaw, int maxLifetime, boolean isLucy) {
            this.pos = pos;
            this.yaw = yaw;
            this.lifetime = 0;
            this.maxLifetime = maxLifetime;
            this.alpha = 0.0f;
            this.isLucy = isLucy;
        }
    }

    private static final List<Phantom> phantoms = new ArrayList<>();
    /**
     * Ticks until the next spawn attempt; 120 at start and after reset.
     */
    private static int spawnCooldown = 120;

    public static boolean hasPhantoms() {
        return !phantoms.isEmpty();
    }

    public static void reset() {
        phantoms.clear();
        spawnCooldown = 120;
    }

    /**
     * Builds both models together; with no loader it sets neither, so the next render retries.
     */
    private static void ensureModelLoaded() {

        if (shadowModel != null && slimShadowModel != null) return;
        class_310 client = class_310.method_1551();
        class_5599 loader = client.method_31974();
        if (loader == null) return;

        shadowModel = new class_591(loader.method_32072(class_5602.field_27577), false);
        slimShadowModel = new class_591(loader.method_32072(PLAYER_SLIM_LAYER), true);
    }

    public static void clientTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            phantoms.clear();
            return;
        }

        if (!EvveniaConfig.get().phantomEchoesEnabled) {
            phantoms.clear();
            return;
        }

        // Below both thresholds all figures vanish at once rather than fading.
        if (EvveniaClient.getNeuralStrain() < 85.0f &&
                EvveniaClient.getPsychosisStage() < 2) {
            phantoms.clear();
            return;
        }

        int stage = EvveniaClient.getPsychosisStage();

        // Keeps counting while the limit is reached, so it goes negative and a figure appears on
        // the first tick a slot frees.
        spawnCooldown--;
        // At most two figures at stage 2 or above, otherwise one.
        if (spawnCooldown <= 0 && phantoms.size() < (stage >= 2 ? 2 : 1)) {
            // Next delay is 90–169 ticks at stage 2 or above, otherwise 180–279.
            spawnCooldown = (stage >= 2 ? 90 : 180) + RANDOM.nextInt(stage >= 2 ? 80 : 100);

            // Spawn off to one side of the player's view, facing the player
            float offsetDeg = (RANDOM.nextBoolean() ? 1 : -1) * (48.0f + RANDOM.nextFloat() * 24.0f);
            // 48–72 degrees left or right of the player's yaw.
            float targetYaw = player.method_36454() + offsetDeg;

            double rad = Math.toRadians(targetYaw);
            double dist = 5.0 + RANDOM.nextDouble() * 3.5;
            // At yaw 0 the figure lands at (x, z + dist), at yaw 90 at (x - dist, z); dist is
            // 5–8.5, at the player's feet height.
            double px = player.method_23317() - Math.sin(rad) * dist;
            double pz = player.method_23321() + Math.cos(rad) * dist;
            double py = player.method_23318();

            boolean isLucy = RANDOM.nextFloat() < 0.4f;
            // Adding 180 turns the figure back toward the player; it lives 75–119 ticks.
            phantoms.add(new Phantom(new class_243(px, py, pz), targetYaw + 180.0f, 75 + RANDOM.nextInt(45), isLucy));
        }

        class_243 eyePos = player.method_33571();
        class_243 lookVec = player.method_5828(1.0f).method_1029();

        Iterator<Phantom> it = phantoms.iterator();
        while (it.hasNext()) {
            Phantom p = it.next();
            p.lifetime++;

            // Fades in over 14 ticks and out over the last 18: with maxLifetime 90, tick 7 and
            // tick 81 both give 0.5; the 75-tick minimum keeps the ramps apart.
            if (p.lifetime < 14) {
                p.alpha = p.lifetime / 14.0f;
            } else if (p.lifetime > p.maxLifetime - 18) {
                p.alpha = (p.maxLifetime - p.lifetime) / 18.0f;
            } else {
                p.alpha = 1.0f;
            }

            // Phantoms vanish as soon as the player looks straight at them
            class_243 toPhantom = p.pos.method_1031(0.0, 1.0, 0.0).method_1020(eyePos);
            double dist = toPhantom.method_1033();
            // Skipped when the eye sits on the aim point, since a zero-length vector cannot be
            // normalized.
            if (dist > 0.001) {
                double dot = lookVec.method_1026(toPhantom.method_1029());
                // Clamping keeps rounding from pushing the dot product outside acos's domain,
                // which would give NaN.
                double angleDeg = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dot))));

                // Within 22 degrees the figure dissolves and is removed at once, skipping its
                // fade-out.
                if (angleDeg < 22.0) {
                    dissolve(client, p);
                    it.remove();
                    continue;
                }
            }

            if (p.lifetime >= p.maxLifetime) {
                it.remove();
            }
        }
    }

    /**
     * Scatters particle pairs around a point 1 block above the figure: 12 slower pairs for Lucy, 8
     * for others; base speeds stay within ±0.06 sideways and 0–0.12 upward.
     */
    private static void dissolve(class_310 client, Phantom p) {
        if (client.field_1687 == null) return;

        class_243 center = p.pos.method_1031(0.0, 1.0, 0.0);
        int count = p.isLucy ? 12 : 8;
        for (int i = 0; i < count; i++) {
            double vx = (RANDOM.nextDouble() - 0.5) * 0.12;
            double vy = RANDOM.nextDouble() * 0.12;
            double vz = (RANDOM.nextDouble() - 0.5) * 0.12;

            if (p.isLucy) {
                client.field_1687.method_8406(
                        class_2398.field_11207,
                        center.field_1352 + (RANDOM.nextDouble() - 0.5) * 0.4,
                        center.field_1351 + (RANDOM.nextDouble() - 0.5) * 0.6,
                        center.field_1350 + (RANDOM.nextDouble() - 0.5) * 0.4,
                        vx * 0.5, vy * 0.5, vz * 0.5
                );
                client.field_1687.method_8406(
                        class_2398.field_29644,
                        center.field_1352 + (RANDOM.nextDouble() - 0.5) * 0.3,
                        center.field_1351 + (RANDOM.nextDouble() - 0.5) * 0.5,
                        center.field_1350 + (RANDOM.nextDouble() - 0.5) * 0.3,
                        vx * 1.2, vy * 1.2, vz * 1.2
                );
            } else {
                client.field_1687.method_8406(
                        class_2398.field_11251,
                        center.field_1352 + (RANDOM.nextDouble() - 0.5) * 0.4,
                        center.field_1351 + (RANDOM.nextDouble() - 0.5) * 0.6,
                        center.field_1350 + (RANDOM.nextDouble() - 0.5) * 0.4,
                        vx, vy, vz
                );
                client.field_1687.method_8406(
                        class_2398.field_29644,
                        center.field_1352 + (RANDOM.nextDouble() - 0.5) * 0.3,
                        center.field_1351 + (RANDOM.nextDouble() - 0.5) * 0.5,
                        center.field_1350 + (RANDOM.nextDouble() - 0.5) * 0.3,
                        vx * 1.5, vy * 1.5, vz * 1.5
                );
            }
        }
    }

    /**
     * Needs a figure, a player and both models. Visible alpha is the figure's alpha clamped to
     * 0..1 times 0.7; below 0.02 the figure is skipped.
     */
    public static void render(class_4587 matrices, class_4597 consumers, class_4184 camera, float tickDelta) {
        if (phantoms.isEmpty()) return;

        class_310 client = class_310.method_1551();
        class_742 player = client.field_1724;
        if (player == null) return;

        ensureModelLoaded();
        if (shadowModel == null || slimShadowModel == null) return;

        // Non-Lucy figures use the player's skin and the slim model when the model type is
        // class_7920.field_41122.
        boolean isPlayerSlim = player.method_52814().comp_1629() == class_7920.field_41122;
        class_2960 playerSkin = player.method_52814().comp_1626().comp_3627();

        class_243 cameraPos = camera.method_71156();

        for (Phantom p : phantoms) {
            float alpha = Math.max(0.0f, Math.min(1.0f, p.alpha)) * 0.70f;
            if (alpha <= 0.02f) continue;

            class_591 model;
            class_2960 texture;
            int argb;

            // At alpha 0.35 the first packed component is (int)(0.35 * 230) = 80 for Lucy and
            // (int)(0.35 * 210) = 73 for others.
            if (p.isLucy) {
                model = slimShadowModel;
                texture = HallucinationClientManager.LUCY_TEXTURE;
                argb = class_9848.method_61324((int)(alpha * 230), 245, 230, 255);
            } else {
                model = isPlayerSlim ? slimShadowModel : shadowModel;
                texture = playerSkin;
                argb = class_9848.method_61324((int)(alpha * 210), 20, 10, 25);
            }

            class_4588 buffer = consumers.method_73477(class_12249.method_76000(texture));

            // Push and pop keep each figure's transforms from leaking into the next.
            matrices.method_22903();

            double x = p.pos.field_1352 - cameraPos.field_1352;
            double y = p.pos.field_1351 - cameraPos.field_1351;
            double z = p.pos.field_1350 - cameraPos.field_1350;

            matrices.method_22904(x, y, z);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - p.yaw));

            // Rotation, axis flip and the -1.501 shift apply in that order, each in the frame the
            // previous one left.
            matrices.method_22905(-1f, -1f, 1f);
            matrices.method_46416(0f, -1.501f, 0f);

            // The models are shared by all figures, so visibility and part angles are set again
            // before each draw.
            model.method_2805(true);

            // Slight per-frame twitch of arms and head
            float jitter = (RANDOM.nextFloat() - 0.5f) * 0.04f;
            // jitter lies within ±0.02 and is redrawn each frame; the arms get opposite offsets
            // and the head turns by twice it.
            model.field_27433.field_3654 = 0.15f + jitter;
            model.field_3401.field_3654 = 0.15f - jitter;
            model.field_3398.field_3654 = 0.08f;
            model.field_3398.field_3675 = jitter * 2.0f;

            model.method_62100(matrices, buffer, 0xF000F0, class_4608.field_21444, argb);

            matrices.method_22909();
        }
    }
}
