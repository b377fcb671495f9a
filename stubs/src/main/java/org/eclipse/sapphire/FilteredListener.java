/* Stands in for Sapphire's FilteredListener: passes on only events of the class given as its type argument. */
package org.eclipse.sapphire;

import java.lang.reflect.ParameterizedType;

public abstract class FilteredListener<E extends Event> extends Listener {
    private final Class<?> eventType = eventType(getClass());

    private static Class<?> eventType(Class<?> c) {
        for (; c != FilteredListener.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType t && t.getRawType() == FilteredListener.class) {
                java.lang.reflect.Type a = t.getActualTypeArguments()[0];
                if (a instanceof Class<?> ac) {
                    return ac;
                }
                if (a instanceof ParameterizedType ap) {
                    return (Class<?>) ap.getRawType();
                }
            }
        }
        return Event.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handle(Event event) {
        if (eventType.isInstance(event)) {
            handleTypedEvent((E) event);
        }
    }

    protected abstract void handleTypedEvent(E event);
}
