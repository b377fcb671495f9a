/*
 * Stands in for Sapphire's Element: the members every model interface inherits. ElementType.instantiate()
 * gives a proxy whose own getters and setters read and write the declared properties.
 */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public interface Element {
    ElementType type();

    Resource resource();

    /* The property that holds this element (a list or element property of the parent), or null for a root. */
    Property parent();

    /* This element, or the nearest enclosing element that is an instance of the given type. */
    <T> T nearest(Class<T> type);

    Property property(PropertyDef definition);

    /* Copies every property of the same name from the source element. */
    void copy(Element source);

    Status validation();

    void refresh();

    /* Listens to the events of one property, by name, or of all of them with "*". */
    void attach(Listener listener, String path);

    void detach(Listener listener, String path);

    void dispose();

    boolean disposed();
}
