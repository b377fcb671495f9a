/* Stands in for Sapphire's ElementList: the child elements of a list property, read through its list binding. */
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.modeling.Status;

/**
 * Only size, get, iteration, insert, remove and clear are offered here, while Sapphire's
 * ElementList is a full java.util.List.
 */
public final class ElementList<T extends Element> extends Property implements Iterable<T> {
    private List<T> items;
    private final Map<Resource, T> elements = new IdentityHashMap<>();

    ElementList(ElementImpl element, PropertyDef definition) {
        super(element, definition);
    }

    @SuppressWarnings("unchecked")
    private synchronized List<T> items() {
        if (items == null) {
            ListPropertyBinding b = (ListPropertyBinding) binding();
            List<T> list = new ArrayList<>();
            Map<Resource, T> old = new IdentityHashMap<>(elements);
            elements.clear();
            for (Resource r : b.read()) {
                T e = old.remove(r);
                if (e == null) {
                    e = (T) b.type(r).instantiate(this, r);
                }
                elements.put(r, e);
                list.add(e);
            }
            for (T gone : old.values()) {
                gone.dispose();
            }
            items = list;
        }
        return items;
    }

    public int size() {
        return items().size();
    }

    public T get(int index) {
        return items().get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(items()).iterator();
    }

    /* Adds a new element of the list's type at the end. */
    public T insert() {
        return insert(definition.getType());
    }

    public T insert(ElementType type) {
        Resource r = ((ListPropertyBinding) binding()).insert(type, size());
        synchronized (this) {
            items = null;
            items();
        }
        element.changed(this);
        return elements.get(r);
    }

    public boolean remove(Object item) {
        if (!items().contains(item)) {
            return false;
        }
        ((ListPropertyBinding) binding()).remove(((Element) item).resource());
        refresh();
        return true;
    }

    public void clear() {
        for (T e : this) {
            ((ListPropertyBinding) binding()).remove(e.resource());
        }
        refresh();
    }

    /* Reads the list again from its binding. */
    @Override
    public void refresh() {
        synchronized (this) {
            items = null;
        }
        element.changed(this);
    }

    @Override
    Status compute() {
        Status s = Status.createOkStatus();
        for (T e : this) {
            s = worst(s, e.validation());
        }
        return s;
    }

    @Override
    void copy(Property source) {
        if (source instanceof ElementList<?> l) {
            clear();
            for (Element e : l) {
                insert(e.type()).copy(e);
            }
        }
    }

    @Override
    void dispose() {
        super.dispose();
        for (T e : elements.values()) {
            e.dispose();
        }
    }
}
