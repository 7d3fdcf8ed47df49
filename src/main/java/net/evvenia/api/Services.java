/*
 * Holds the platform helper that common code calls through. Each loader's jar names its
 * IPlatformHelper in META-INF/services, and ServiceLoader finds the one on the class path.
 */
package net.evvenia.api;

import java.util.ServiceLoader;

public class Services {
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    /**
     * Loads the single implementation of the service, failing at start-up when none is present.
     */
    public static <T> T load(Class<T> service) {
        return ServiceLoader.load(service, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + service.getName()));
    }
}
