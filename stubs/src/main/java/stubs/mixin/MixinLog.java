// Stand-in for Fabric Loader's Mixin logger: Mixin's own log lines (ILogger). WARN, ERROR and FATAL
// go to System.err with a "[mixin]" prefix; everything goes there with -Devvenia.mixin.debug=true.
package stubs.mixin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Keeps one logger per name in a concurrent map, so repeated get calls for a name return the same
 * instance. throwing reports at WARN and returns its argument, and catching uses the level it is
 * given.
 */
public final class MixinLog extends LoggerAdapterAbstract {
    private static final Map<String, ILogger> LOGGERS = new ConcurrentHashMap<>();
    private static final boolean DEBUG = Boolean.getBoolean("evvenia.mixin.debug");

    private MixinLog(String id) {
        super(id);
    }

    public static ILogger get(String name) {
        return LOGGERS.computeIfAbsent(name, MixinLog::new);
    }

    private static boolean shown(Level level) {
        return DEBUG || level == Level.WARN || level == Level.ERROR || level == Level.FATAL;
    }

    @Override
    public String getType() {
        return "stand-in host console";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t, t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (!shown(level)) return;
        FormattedMessage formatted = new FormattedMessage(message, params);
        print(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (shown(level)) print(level, message, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t, t);
        return t;
    }

    private void print(Level level, String message, Throwable t) {
        synchronized (System.err) {
            System.err.println("[mixin] " + level + " " + message);
            if (t != null) t.printStackTrace(System.err);
        }
    }
}
