/*
 * Turns any non-null value into a Source by choosing a factory. It first tries the factory
 * registered for the value's exact runtime class. Failing that, it takes any registered factory
 * whose source class is a supertype or interface of that class, in the map's iteration order.
 * Otherwise it uses a shared default that wraps the value in a ValueHolder. Registration and
 * lookup both synchronize on the registry instance, so a factory registered on one thread is
 * visible to later lookups on another.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class AdapterRegistry
{
    private final Map<Class<?>, Source.SourceFactory<?>> factories = new HashMap<Class<?>, Source.SourceFactory<?>>();
    private static final Source.SourceFactory<?> defaultFactory = new Source.SourceFactory<Object>()
    {
        @Override
        public Source<Object> create(Object source)
        {
            return new ValueHolder(source);
        }

        @Override
        public Class<Object> getSourceClass()
        {
            throw new UnsupportedOperationException("Not implemented");
        }
    };

    public synchronized void register(Source.SourceFactory<?> factory)
    {
        // The map is keyed by the factory's own source class, so registering a second factory for
        // the same class replaces the first.
        factories.put(factory.getSourceClass(), factory);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Source<T> forObject(final T data)
    {
        java.util.Objects.requireNonNull(data, "Argument must not be null");
        Source.SourceFactory<T> factory = null;

        Class<?> type = data.getClass();

        factory = (Source.SourceFactory<T>) factories.get(type);
        if (factory == null)
        {
            for (Source.SourceFactory<?> current : factories.values())
            {
                // Example: if the only registered factory is for Number, an Integer misses the
                // exact lookup above and is matched here.
                if (current.getSourceClass().isAssignableFrom(type))
                {
                    factory = (Source.SourceFactory<T>) current;
                    break;
                }
            }
        }

        if (factory == null)
            factory = (Source.SourceFactory<T>) defaultFactory;

        Source<T> source = factory.create(data);

        return source;
    }

    static final class ValueHolder implements Source<Object>
    {
        private final Object value;

        ValueHolder(Object value)
        {
            this.value = value;
        }

        @Override
        public Object next()
        {
            // Every call returns the same wrapped object, and close has nothing to release.
            return value;
        }

        @Override
        public void close()
        {
        }
    }
}
