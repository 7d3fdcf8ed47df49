// Stand-in for Fabric Loader's class loader (Knot): loads the stand-in game classes and the mods
// child-first from the class path of its parent and runs every class through the Mixin
// transformer before defining it. The libraries (and this package) come from the parent.
//
// Two ways in:
//  - as the system class loader: java -Djava.system.class.loader=stubs.mixin.MixinClassLoader
//    -cp ... stubs.host.Host (and the same in Surefire's argLine): everything the JVM, Surefire or
//    JUnit loads by name (the main class, the test classes) is then loaded here; no reflection.
//  - from stubs.host.Launch, which makes one over its own loader and starts Host through it.
//
// Mixin starts on the first class this loader defines: MixinBootstrap.init(), then the "mixins"
// of every fabric.mod.json on the class path (Mixins.addConfiguration), then the phases INIT and
// DEFAULT, as Fabric Loader does. Mixin is global: one such loader per JVM.
package stubs.mixin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinClassLoader extends ClassLoader {
    /** Packages the parent loads (libraries, the JDK, the test framework, this package). */
    private static final List<String> PARENT_FIRST = new ArrayList<>(List.of(
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.", "org.xml.", "org.ietf.",
        "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "org.joml.",
        "org.lwjgl.", "org.jetbrains.", "org.intellij.", "net.neoforged.bus.", "net.md_5.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.", "com.llamalab.",
        "kotlin.", "stubs.mixin."));

    static {
        // -Devvenia.mixin.parentFirst=a.b.,c.d. adds packages the parent loads.
        String extra = System.getProperty("evvenia.mixin.parentFirst", "");
        for (String prefix : extra.split(",")) {
            if (!prefix.isBlank()) PARENT_FIRST.add(prefix.trim());
        }
    }

    private static volatile MixinClassLoader current;
    private static boolean booting;
    private static boolean booted;
    private static RuntimeException bootFailure;

    private final Map<String, ProtectionDomain> domains = new HashMap<>();

    /** The constructor the JVM calls for -Djava.system.class.loader (parent: the app loader). */
    public MixinClassLoader(ClassLoader parent) {
        super("mixin", parent);
        synchronized (MixinClassLoader.class) {
            if (current != null) {
                throw new IllegalStateException("Mixin is global: one MixinClassLoader per JVM (there is " + current + ")");
            }
            current = this;
        }
    }

    /** The transforming loader of this JVM, or null before one was made. */
    public static MixinClassLoader current() {
        return current;
    }

    /** The transforming loader of this JVM: the system class loader if it is one, else a new one over this class's loader. */
    public static synchronized MixinClassLoader instance() {
        if (current == null) {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            if (!(system instanceof MixinClassLoader)) new MixinClassLoader(MixinClassLoader.class.getClassLoader());
        }
        return current;
    }

    /**
     * Loads (and so transforms) every class that has mixins not applied yet, through Mixin's own
     * audit: a test's way to see every mixin apply, even to classes the run never touched. Mixin
     * prints what fails ("[mixin] ERROR ..."); a failed required mixin throws.
     */
    public static void applyAll() {
        MixinClassLoader loader = instance();
        synchronized (loader.getClassLoadingLock("")) { // the lock loadClass takes first (no lock-order inversion with the boot)
            loader.transformer("(audit)").audit(MixinEnvironment.getCurrentEnvironment());
        }
    }

    private static final String SYNTHETIC = "org.spongepowered.asm.synthetic.";

    private static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && name.startsWith(SYNTHETIC)) {
                // Classes Mixin makes itself (the argument bundles of @ModifyArgs).
                byte[] bytes = transformer(name).generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                if (bytes == null) throw new ClassNotFoundException(name);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (c == null) {
                c = parentFirst(name) ? getParent().loadClass(name) : findClass(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes;
        URL url = getParent().getResource(name.replace('.', '/') + ".class");
        if (url == null) throw new ClassNotFoundException(name);
        try (var in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // Mixin's errors (MixinApplyError for a required mixin that fails, IllegalClassLoadError for
        // a mixin class loaded as a class, ...) are Errors: they go to the caller as they are.
        byte[] transformed = transformer(name).transformClassBytes(name, name, bytes);
        if (transformed == null) throw new ClassNotFoundException(name);
        return defineClass(name, transformed, 0, transformed.length, domain(url, name));
    }

    private ProtectionDomain domain(URL url, String name) {
        String s = url.toString();
        String root;
        int bang = s.indexOf("!/");
        if (s.startsWith("jar:") && bang > 0) root = s.substring(4, bang);
        else root = s.substring(0, s.length() - (name.replace('.', '/') + ".class").length());
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(r), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                return null;
            }
        });
    }

    private IMixinTransformer transformer(String forClass) {
        synchronized (MixinClassLoader.class) {
            if (!booted) {
                if (bootFailure != null) throw new IllegalStateException("Mixin failed to start", bootFailure);
                if (booting) {
                    throw new IllegalStateException("class " + forClass + " was requested from the transforming loader while Mixin was starting");
                }
                booting = true;
                try {
                    boot();
                    booted = true;
                } catch (RuntimeException | Error e) {
                    bootFailure = e instanceof RuntimeException re ? re : new IllegalStateException(e);
                    throw e;
                } finally {
                    booting = false;
                }
            }
        }
        return HostMixinService.transformer();
    }

    /** Fabric Loader's part: Mixin up, the mods' configs added, the environment to DEFAULT. */
    private void boot() {
        if (System.getProperty("mixin.service") == null) System.setProperty("mixin.service", HostMixinService.class.getName());
        if (System.getProperty("mixin.bootstrapService") == null) System.setProperty("mixin.bootstrapService", HostMixinServiceBootstrap.class.getName());
        MixinBootstrap.init();
        Map<String, String> configs = mixinConfigs(getParent());
        for (String config : configs.keySet()) {
            Mixins.addConfiguration(config);
        }
        for (Config config : Mixins.getConfigs()) {
            // Names the mod in Mixin's messages, as Fabric Loader does.
            String modId = configs.get(config.getName());
            if (modId != null && !config.getConfig().hasDecoration(FabricUtil.KEY_MOD_ID)) {
                config.getConfig().decorate(FabricUtil.KEY_MOD_ID, modId);
            }
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Mixin could not go to its DEFAULT phase", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin could not go to its DEFAULT phase", e);
        }
        if (HostMixinService.transformer() == null) {
            throw new IllegalStateException("Mixin offered the service no transformer factory");
        }
    }

    /** The "mixins" of every fabric.mod.json on the class path (client and server both: one process), to their mod ids. */
    static Map<String, String> mixinConfigs(ClassLoader source) {
        Map<String, String> configs = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = source.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!mod.has("mixins")) continue;
                    for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                        configs.putIfAbsent(name, mod.has("id") ? mod.get("id").getAsString() : "(unknown)");
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read fabric.mod.json", e);
        }
        return configs;
    }
}
