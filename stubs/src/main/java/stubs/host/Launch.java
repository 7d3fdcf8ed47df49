// Stand-in for Fabric Loader's launcher (Knot's main): starts the host through the transforming
// class loader (stubs.mixin.MixinClassLoader), so the mods' mixins apply to the stand-in game.
// Same as java -Djava.system.class.loader=stubs.mixin.MixinClassLoader ... stubs.host.Host.
package stubs.host;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;

import stubs.mixin.MixinClassLoader;

public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Throwable {
        ClassLoader loader = loader();
        Thread.currentThread().setContextClassLoader(loader);
        try {
            // -Devvenia.launch.main=other.Main starts another main class the same way.
            Class.forName(System.getProperty("evvenia.launch.main", "stubs.host.Host"), true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The transforming loader of this JVM (the system class loader when it is one). */
    public static ClassLoader loader() {
        return MixinClassLoader.instance();
    }

    /** A Host made inside the transforming loader (use it reflectively: its class is not the caller's Host). */
    public static Object newHost(Path gameDir) {
        try {
            return Class.forName("stubs.host.Host", true, loader()).getConstructor(Path.class).newInstance(gameDir);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("can't make the host", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't make the host", e);
        }
    }
}
