/* Stands in for Sapphire's Transient: an object a transient property holds in memory. */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public final class Transient<T> extends Property {
    private T content;

    Transient(ElementImpl element, PropertyDef definition) {
        super(element, definition);
    }

    public T content() {
        return content;
    }

    @SuppressWarnings("unchecked")
    public void write(Object value) {
        if (value != content) {
            content = (T) value;
            element.changed(this);
        }
    }

    @Override
    Status compute() {
        return Status.createOkStatus();
    }

    @Override
    void copy(Property source) {
        if (source instanceof Transient<?> t) {
            write(t.content());
        }
    }
}
