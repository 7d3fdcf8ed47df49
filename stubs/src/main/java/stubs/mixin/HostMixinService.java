// Stand-in for Fabric Loader's Mixin service: what the Mixin library asks of its host. Class bytes
// come untransformed from the class path of the transforming loader's parent; classes are loaded
// through the transforming loader (MixinClassLoader); the transformer comes from the library's own
// factory (offered during MixinBootstrap.init()). Side CLIENT: the host runs client and server in
// one process, so client mixins apply too.
package stubs.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

/**
 * Uses the loader from MixinClassLoader.current() to read class bytes and resources from its
 * parent and to load classes through it, falling back to this class's own loader while no such
 * loader exists yet. The static transformer stays null until offer receives the library's
 * transformer factory. The service, bytecode, transformer and tracker providers are all this same
 * object.
 */
public final class HostMixinService implements IMixinService, IClassProvider, IClassBytecodeProvider,
        ITransformerProvider, IClassTracker {
    private static volatile IMixinTransformer transformer;
    private final ReEntranceLock lock = new ReEntranceLock(1);

    /** The transformer the library's factory made, or null before MixinBootstrap.init(). */
    static IMixinTransformer transformer() {
        return transformer;
    }

    // Where untransformed class bytes and resources come from: the transforming loader's parent.
    private static ClassLoader source() {
        MixinClassLoader loader = MixinClassLoader.current();
        return loader != null ? loader.getParent() : HostMixinService.class.getClassLoader();
    }

    // Where classes are loaded: the transforming loader.
    private static ClassLoader target() {
        MixinClassLoader loader = MixinClassLoader.current();
        return loader != null ? loader : HostMixinService.class.getClassLoader();
    }

    /** The untransformed bytes of a class on the class path, or null. */
    static byte[] classBytes(ClassLoader source, String name) throws IOException {
        String path = name.replace('.', '/') + ".class";
        URL url = source.getResource(path);
        if (url == null) return null;
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        }
    }

    // IMixinService

    @Override public String getName() { return "StandInHost"; }
    @Override public boolean isValid() { return true; }
    @Override public void prepare() { }
    @Override public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.PREINIT; }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformer = factory.createTransformer();
        }
    }

    @Override public void init() { }
    @Override public void beginPhase() { }
    @Override public void checkEnv(Object bootSource) { }
    @Override public ReEntranceLock getReEntranceLock() { return lock; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return this; }
    @Override public IClassTracker getClassTracker() { return this; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return Collections.emptyList(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public Collection<IContainerHandle> getMixinContainers() { return Collections.emptyList(); }
    @Override public InputStream getResourceAsStream(String name) { return source().getResourceAsStream(name); }
    /**
     * The side is fixed here, unlike Fabric Loader, which reports the side the game was launched
     * as.
     */
    @Override public String getSideName() { return MixinEnvironment.Side.CLIENT.name(); }
    @Override public MixinEnvironment.CompatibilityLevel getMinCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_8; }
    @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_22; }
    @Override public ILogger getLogger(String name) { return MixinLog.get(name); }

    // IClassProvider

    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return target().loadClass(name);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, target());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
    }

    // IClassBytecodeProvider: the class as on the class path (no other transformer runs here).

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * runTransformers is ignored: bytes are always the raw class-path bytes. Fabric Loader instead
     * passes the class through its own pre-Mixin transformations before handing it to Mixin.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        byte[] bytes = classBytes(source(), name);
        if (bytes == null) throw new ClassNotFoundException(name.replace('/', '.'));
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // ITransformerProvider: no other transformers.

    @Override public Collection<ITransformer> getTransformers() { return Collections.emptyList(); }
    @Override public Collection<ITransformer> getDelegatedTransformers() { return Collections.emptyList(); }
    @Override public void addTransformerExclusion(String name) { }

    // IClassTracker

    @Override public void registerInvalidClass(String className) { }

    @Override
    public boolean isClassLoaded(String className) {
        MixinClassLoader loader = MixinClassLoader.current();
        return loader != null && loader.isLoaded(className.replace('/', '.'));
    }

    @Override public String getClassRestrictions(String className) { return ""; }
}
