package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Stand-in for Fabric API: an event keeps its listeners, and its invoker calls them all in the
 * order they registered. listenerCount and clearAll are the host's side.
 */
public final class Event<T> {
    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }

    public int listenerCount() {
        return listeners.size();
    }

    /** A new game starts with no listeners. */
    public static void clearAll() {
        for (Event<?> event : ALL) event.listeners.clear();
    }
}
