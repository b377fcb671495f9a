/*
 * Stands in for Sapphire's Resource: where an element's properties are stored. Subclasses return bindings from
 * createBinding; a property that gets none (and every property of the plain resource instantiate() uses) is kept
 * in memory.
 */
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.sapphire.modeling.ResourceStoreException;

public abstract class Resource {
    private final Resource parent;
    private final Map<Property, PropertyBinding> bindings = new HashMap<>();
    Element element;

    protected Resource(Resource parent) {
        this.parent = parent;
    }

    public Element element() {
        return element;
    }

    public final synchronized PropertyBinding binding(Property property) {
        PropertyBinding b = bindings.get(property);
        if (b == null) {
            b = createBinding(property);
            if (b == null) {
                b = memoryBinding(property.definition());
            }
            b.init(property);
            bindings.put(property, b);
        }
        return b;
    }

    protected PropertyBinding createBinding(Property property) {
        return null;
    }

    /* Saves the root resource; the base root keeps everything in memory, so there is nothing to do. */
    public void save() throws ResourceStoreException {
        if (parent != null) {
            parent.save();
        }
    }

    public void dispose() {
    }

    private PropertyBinding memoryBinding(PropertyDef def) {
        if (def instanceof ValueProperty) {
            return new ValuePropertyBinding() {
                private String text;

                @Override
                public String read() {
                    return text;
                }

                @Override
                public void write(String value) {
                    text = value;
                }
            };
        }
        if (def instanceof ListProperty) {
            return new ListPropertyBinding() {
                private final List<Resource> list = new ArrayList<>();

                @Override
                public List<? extends Resource> read() {
                    return list;
                }

                @Override
                public Resource insert(ElementType type, int position) {
                    Resource r = new Resource(Resource.this) {};
                    list.add(position, r);
                    return r;
                }

                @Override
                public void remove(Resource resource) {
                    list.remove(resource);
                }
            };
        }
        return new ElementPropertyBinding() {
            private Resource child;

            @Override
            public Resource read() {
                return child;
            }

            @Override
            public Resource create(ElementType type) {
                return child = new Resource(Resource.this) {};
            }
        };
    }
}
