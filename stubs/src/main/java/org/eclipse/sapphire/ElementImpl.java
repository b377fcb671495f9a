/*
 * Stands in for Sapphire's element implementation: the state behind an element proxy. Element members run here; methods with
 * @DelegateImplementation go to the delegate's static method; getX/isX return property X (an implied element
 * property returns its element) and setX writes it.
 */
package org.eclipse.sapphire;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.DelegateImplementation;

final class ElementImpl implements Element, InvocationHandler {
    private final ElementType type;
    private final Property parent;
    private final Resource resource;
    private final Element proxy;
    private final Map<PropertyDef, Property> properties = new LinkedHashMap<>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private boolean disposed;

    ElementImpl(ElementType type, Property parent, Resource resource) {
        this.type = type;
        this.parent = parent;
        this.resource = resource;
        Class<?> c = type.getModelElementClass();
        this.proxy = (Element) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, this);
        resource.element = proxy;
        for (PropertyDef p : type.properties()) {
            properties.put(p, p.create(this));
        }
    }

    Element proxy() {
        return proxy;
    }

    Property property(String name) {
        PropertyDef p = type.property(name);
        if (p == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no property " + name);
        }
        return properties.get(p);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object[] a = args == null ? new Object[0] : args;
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            return switch (name) {
                case "equals" -> proxy == a[0];
                case "hashCode" -> System.identityHashCode(proxy);
                default -> type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
            };
        }
        DelegateImplementation d = type.getModelElementClass().getMethod(name, method.getParameterTypes())
            .getAnnotation(DelegateImplementation.class);
        if (d != null) {
            return delegate(d.value(), name, a);
        }
        if (method.getDeclaringClass() == Element.class) {
            try {
                return method.invoke(this, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        if (method.isDefault()) {
            return InvocationHandler.invokeDefault(proxy, method, a);
        }
        if (a.length == 0 && (name.startsWith("get") || name.startsWith("is"))) {
            Property p = property(name.substring(name.startsWith("is") ? 2 : 3));
            return p.definition instanceof ImpliedElementProperty ? ((ElementHandle<?>) p).content(true) : p;
        }
        if (a.length == 1 && name.startsWith("set")) {
            Property p = property(name.substring(3));
            if (p instanceof Value<?> v) {
                v.write(a[0]);
            } else {
                ((Transient<?>) p).write(a[0]);
            }
            return null;
        }
        throw new UnsupportedOperationException(type.getSimpleName() + "." + name);
    }

    private Object delegate(Class<?> cl, String name, Object[] args) throws Throwable {
        for (Method m : cl.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length + 1
                && m.getParameterTypes()[0].isInstance(proxy)) {
                Object[] all = new Object[args.length + 1];
                all[0] = proxy;
                System.arraycopy(args, 0, all, 1, args.length);
                try {
                    return m.invoke(null, all);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        throw new UnsupportedOperationException(cl.getName() + "." + name);
    }

    /* Tells listeners that a property's content changed, then re-checks validation here and in the parents. */
    void changed(Property p) {
        broadcast(p, new PropertyContentEvent());
        revalidate();
    }

    private void revalidate() {
        for (Property p : properties.values()) {
            Status now = p.validation();
            Status before = p.lastValidation == null ? Status.createOkStatus() : p.lastValidation;
            p.lastValidation = now;
            if (!now.equals(before)) {
                broadcast(p, new PropertyValidationEvent());
            }
        }
        if (parent != null) {
            parent.element.revalidate();
        }
    }

    private void broadcast(Property p, Event event) {
        p.listeners.broadcast(event);
        for (Object[] l : listeners) {
            if (l[1] == null || l[1].equals("*") || ((String) l[1]).equalsIgnoreCase(p.name())) {
                ((Listener) l[0]).handle(event);
            }
        }
    }

    @Override
    public ElementType type() {
        return type;
    }

    @Override
    public Resource resource() {
        return resource;
    }

    @Override
    public Property parent() {
        return parent;
    }

    @Override
    public <T> T nearest(Class<T> c) {
        for (Element e = proxy; e != null; e = e.parent() == null ? null : e.parent().element()) {
            if (c.isInstance(e)) {
                return c.cast(e);
            }
        }
        return null;
    }

    @Override
    public Property property(PropertyDef definition) {
        return properties.get(definition);
    }

    @Override
    public void copy(Element source) {
        for (Property p : properties.values()) {
            PropertyDef s = source.type().property(p.name());
            if (s != null) {
                p.copy(source.property(s));
            }
        }
    }

    @Override
    public Status validation() {
        Status s = Status.createOkStatus();
        for (Property p : properties.values()) {
            s = Property.worst(s, p.validation());
        }
        return s;
    }

    @Override
    public void refresh() {
        for (Property p : properties.values()) {
            if (p instanceof ElementList<?> l) {
                l.refresh();
            } else {
                // Every non-list property fires a content event here even when unchanged, whereas
                // Sapphire's refresh fires one only for properties whose content changed.
                broadcast(p, new PropertyContentEvent());
            }
        }
        revalidate();
    }

    @Override
    public void attach(Listener listener, String path) {
        // A listener matches one property name, ignoring case, or every property with "*" or null.
        // A nested path such as "Items/Name" matches nothing here, while Sapphire follows it into
        // child elements.
        listeners.add(new Object[] { listener, path });
    }

    @Override
    public void detach(Listener listener, String path) {
        listeners.removeIf(l -> l[0] == listener && (path == null ? l[1] == null : path.equals(l[1])));
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            // Listeners are dropped without being told, unlike Sapphire, which first sends a
            // dispose event to an element's listeners.
            listeners.clear();
            for (Property p : properties.values()) {
                p.dispose();
            }
            resource.dispose();
        }
    }

    @Override
    public boolean disposed() {
        return disposed;
    }
}
