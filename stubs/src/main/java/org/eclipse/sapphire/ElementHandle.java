/* Stands in for Sapphire's ElementHandle: the child element of an element property, read through its binding. */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.Status;

public final class ElementHandle<T extends Element> extends Property {
    private Resource resource;
    private T content;

    ElementHandle(ElementImpl element, PropertyDef definition) {
        super(element, definition);
    }

    @SuppressWarnings("unchecked")
    public synchronized T content(boolean createIfNecessary) {
        ElementPropertyBinding b = (ElementPropertyBinding) binding();
        Resource r = b.read();
        if (r == null && createIfNecessary) {
            r = b.create(definition.getType());
        }
        if (r != resource) {
            if (content != null) {
                content.dispose();
            }
            resource = r;
            content = r == null ? null : (T) b.type(r).instantiate(this, r);
        }
        return content;
    }

    @Override
    Status compute() {
        T c = content(false);
        return c == null ? Status.createOkStatus() : c.validation();
    }

    @Override
    void copy(Property source) {
        if (source instanceof ElementHandle<?> h && h.content(false) != null) {
            content(true).copy(h.content(false));
        }
    }

    @Override
    void dispose() {
        super.dispose();
        if (content != null) {
            content.dispose();
        }
    }
}
