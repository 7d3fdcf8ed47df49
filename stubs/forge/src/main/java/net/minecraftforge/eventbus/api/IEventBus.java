// Stand-in for Forge's IEventBus (eventbus 6, not served): listeners by event type, taken from the
// lambda's type argument as Forge does (TypeTools), or from @SubscribeEvent methods; post runs
// every listener whose type the event is an instance of, in priority order.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public interface IEventBus {
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);

    @SuppressWarnings("unchecked")
    default <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (!Event.class.isAssignableFrom(type)) throw new IllegalArgumentException("can't tell the event type of " + consumer);
        addListener(EventPriority.NORMAL, false, (Class<T>) type, consumer);
    }

    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    default void register(Object target) {
        boolean statics = target instanceof Class<?>;
        for (Method m : (statics ? (Class<?>) target : target.getClass()).getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            addListener(EventPriority.NORMAL, false, m.getParameterTypes()[0].asSubclass(Event.class), event -> {
                try {
                    m.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("listener " + m + " failed", e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    boolean post(Event event);

    static IEventBus create() {
        record Listener(EventPriority priority, Class<?> type, Consumer<Event> consumer) {}
        List<Listener> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
                listeners.add(new Listener(priority, eventType, (Consumer<Event>) consumer));
                listeners.sort(Comparator.comparing(Listener::priority));
            }

            @Override
            public boolean post(Event event) {
                for (Listener l : List.copyOf(listeners)) {
                    if (l.type().isInstance(event)) l.consumer().accept(event);
                }
                return false;
            }
        };
    }
}
