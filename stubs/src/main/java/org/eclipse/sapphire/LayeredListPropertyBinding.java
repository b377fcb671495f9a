/* Stands in for Sapphire's LayeredListPropertyBinding: a list over underlying objects, one resource per object (kept while the object stays). */
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class LayeredListPropertyBinding extends ListPropertyBinding {
    private Map<Object, Resource> resources = new IdentityHashMap<>();

    protected abstract List<?> readUnderlyingList();

    protected abstract Resource resource(Object obj);

    @Override
    public final synchronized List<Resource> read() {
        Map<Object, Resource> now = new IdentityHashMap<>();
        List<Resource> list = new ArrayList<>();
        for (Object o : readUnderlyingList()) {
            Resource r = resources.get(o);
            now.put(o, r = r == null ? resource(o) : r);
            list.add(r);
        }
        resources = now;
        return list;
    }

    @Override
    public Resource insert(ElementType type, int position) {
        Object o = insertUnderlyingObject(type, position);
        Resource r = resource(o);
        resources.put(o, r);
        return r;
    }

    protected Object insertUnderlyingObject(ElementType type, int position) {
        throw new UnsupportedOperationException();
    }
}
