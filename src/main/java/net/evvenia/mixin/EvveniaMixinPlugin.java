/*
 * Decides for each mixin whether it is applied by matching fragments of the mixin class name in a
 * fixed order. A match then requires the target mod to be loaded and, for most rules, the target
 * class bytecode to be readable. Mod presence is probed by reflection: Fabric Loader first, then
 * NeoForge's ModList, then LoadingModList, so the same plugin works on either loader. Two rules
 * also inspect the target's fields or instructions.
 */
package net.evvenia.mixin;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Mixin plugin that skips compat mixins unless their target mod is present.
 *
 * <p>A single {@link #shouldApplyMixin} predicate keyed off mixin-class name fragments;
 * some mixins additionally probe the target class bytecode.</p>
 */
public class EvveniaMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Order matters: exact endsWith rules come before contains rules, so JegNewTrailStateMixin
        // gets its field probe instead of the general JegNew rule, and a name that contains Jeg
        // but not JegNew or JustEnoughGuns needs only the mod jeg.
        if (mixinClassName.endsWith("LegacyWeatherRendererMixin")) {
            // Applied only when that chrono mixin class is absent.
            return !hasClass("chrono.mixin.client.LevelRendererFreezeMixin");
        }
        if (mixinClassName.endsWith("LrMeleeClashMixin")) {
            return isModLoaded("lrtactical") && hasLrAttackHook(targetClassName);
        }
        if (mixinClassName.contains("Scorched")) return isModLoaded("scguns") && hasClass(targetClassName);
        if (mixinClassName.contains("IronSpell")) return isModLoaded("irons_spellbooks") && hasClass(targetClassName);
        if (mixinClassName.endsWith("JegNewTrailStateMixin")) {
            if (!isModLoaded("jeg") && !isModLoaded("jegn")) return false;
            ClassNode target = findClass(targetClassName);
            // Also requires the target to declare an int field named entityId.
            return target != null && target.fields.stream().anyMatch(field -> field.name.equals("entityId") && field.desc.equals("I"));
        }
        if (mixinClassName.contains("JustEnoughGuns") || mixinClassName.contains("JegNew")) return (isModLoaded("jeg") || isModLoaded("jegn")) && hasClass(targetClassName);
        if (mixinClassName.contains("Jeg")) return isModLoaded("jeg") && hasClass(targetClassName);
        // PointBlank, Tacz and SuperbWarfare mixins check only the mod id, not the target class.
        if (mixinClassName.contains("PointBlank")) return isModLoaded("pointblank");
        if (mixinClassName.contains("Tacz")) return isModLoaded("tacz");
        if (mixinClassName.contains("SuperbWarfare")) return isModLoaded("superbwarfare");
        // A mixin that matches no fragment is always applied.
        return true;
    }

    // Checks that the target has an attack(...) method calling Optional.ifPresent.
    private static boolean hasLrAttackHook(String name) {
        // Matches an attack method taking two object types, then MeleeAction, List and int, whose
        // body calls Optional.ifPresent with a Consumer.
        ClassNode target = findClass(name);
        if (target == null) return false;
        return target.methods.stream().anyMatch(method -> method.name.equals("attack")
            && method.desc.matches("\\(L[^;]+;L[^;]+;Lme/xjqsh/lrtactical/api/melee/MeleeAction;Ljava/util/List;I\\)V")
            && Arrays.stream(method.instructions.toArray()).anyMatch(instruction -> instruction instanceof MethodInsnNode call
                && call.owner.equals("java/util/Optional") && call.name.equals("ifPresent") && call.desc.equals("(Ljava/util/function/Consumer;)V")));
    }

    private static boolean hasClass(String name) {
        return findClass(name) != null;
    }

    private static ClassNode findClass(String name) {
        // Returns null when the class cannot be found or read, and every caller treats that as
        // absent.
        try { return MixinService.getService().getBytecodeProvider().getClassNode(name); }
        catch (IOException | ClassNotFoundException ignored) { return null; }
    }

    private static boolean isModLoaded(String modId) {
        // Fabric: FabricLoader.getInstance().isModLoaded.
        try {
            Class<?> fabricLoader = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = fabricLoader.getMethod("getInstance").invoke(null);
            // Each probe is wrapped, so a missing loader class or a reflective failure moves on to
            // the next probe; only a positive answer returns early.
            if ((Boolean) fabricLoader.getMethod("isModLoaded", String.class).invoke(loader, modId)) return true;
        } catch (Throwable ignored) {}
        // NeoForge: ModList.get().isLoaded.
        try {
            Class<?> modList = Class.forName("net.neoforged.fml.ModList");
            Object mods = modList.getMethod("get").invoke(null);
            if ((Boolean) modList.getMethod("isLoaded", String.class).invoke(mods, modId)) return true;
        } catch (Throwable ignored) {}
        // Fallback: NeoForge's LoadingModList.
        try {
            // Walks the loading list and compares each entry's getModId with the requested id.
            Object loadingList = Class.forName("net.neoforged.fml.loading.LoadingModList").getMethod("get").invoke(null);
            for (Object mod : (Iterable<?>) loadingList.getClass().getMethod("getMods").invoke(loadingList)) {
                if (modId.equals(mod.getClass().getMethod("getModId").invoke(mod))) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    @Override public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}
    /**
     * Returning null adds no extra mixins beyond the config's own list.
     */
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
    @Override public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {}
}
