/* Stands in for Sapphire's Service: a helper bound to a property by @Service, with listeners. */
package org.eclipse.sapphire.services;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;
import org.eclipse.sapphire.Property;

public abstract class Service {
    private final ListenerContext listeners = new ListenerContext();
    private Element element;
    private Property property;

    /* Called once by the property the service is bound to; then init() runs. */
    public final void initContext(Element element, Property property) {
        this.element = element;
        this.property = property;
        init();
    }

    protected void init() {
    }

    /* The element or the property the service works for, whichever is of the given type. */
    public <T> T context(Class<T> type) {
        return type.isInstance(element) ? type.cast(element) : type.isInstance(property) ? type.cast(property) : null;
    }

    public void attach(Listener listener) {
        listeners.attach(listener);
    }

    protected void broadcast(Event event) {
        listeners.broadcast(event);
    }

    /* Tells the property that what the service computes may have changed. */
    public void refresh() {
        if (property != null) {
            property.refresh();
        }
    }

    public void dispose() {
    }
}
