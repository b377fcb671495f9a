/* Stands in for Sapphire's ElementType: a model interface, its declared properties, and instantiate(). */
package org.eclipse.sapphire;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ElementType {
    private final Class<?> type;
    private List<PropertyDef> properties;

    public ElementType(Class<?> type) {
        this.type = type;
    }

    /* The TYPE constant of a model interface. */
    public static ElementType read(Class<?> type) {
        try {
            return (ElementType) type.getField("TYPE").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    public Class<?> getModelElementClass() {
        return type;
    }

    public String getSimpleName() {
        return type.getSimpleName();
    }

    /* The property constants of the interface and of the interfaces it extends, in declaration order. */
    public synchronized List<PropertyDef> properties() {
        if (properties == null) {
            List<PropertyDef> list = new ArrayList<>();
            collect(type, list);
            properties = list;
        }
        return properties;
    }

    private static void collect(Class<?> c, List<PropertyDef> list) {
        for (Class<?> s : c.getInterfaces()) {
            collect(s, list);
        }
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && PropertyDef.class.isAssignableFrom(f.getType())) {
                try {
                    PropertyDef p = (PropertyDef) f.get(null);
                    list.removeIf(o -> o.name().equalsIgnoreCase(p.name()));
                    list.add(p);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /* The property of that name, ignoring case, or null. */
    public PropertyDef property(String name) {
        for (PropertyDef p : properties()) {
            if (p.name().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /* A new element kept in memory. */
    public <T extends Element> T instantiate() {
        return instantiate(new Resource(null) {});
    }

    /* A new root element whose properties are read and written through the resource's bindings. */
    public <T extends Element> T instantiate(Resource resource) {
        return instantiate(null, resource);
    }

    @SuppressWarnings("unchecked")
    <T extends Element> T instantiate(Property parent, Resource resource) {
        return (T) new ElementImpl(this, parent, resource).proxy();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
