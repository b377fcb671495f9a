/* Stands in for Sapphire's Property: one property of one element, with its listeners, services and validation. */
package org.eclipse.sapphire;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.modeling.annotations.Enablement;
import org.eclipse.sapphire.modeling.annotations.Service;
import org.eclipse.sapphire.modeling.annotations.Services;

public abstract class Property {
    final ElementImpl element;
    final PropertyDef definition;
    final ListenerContext listeners = new ListenerContext();
    private PropertyBinding binding;
    private List<org.eclipse.sapphire.services.Service> services;
    Status lastValidation;

    Property(ElementImpl element, PropertyDef definition) {
        this.element = element;
        this.definition = definition;
    }

    public PropertyDef definition() {
        return definition;
    }

    public Element element() {
        return element.proxy();
    }

    public String name() {
        return definition.name();
    }

    public void attach(Listener listener) {
        listeners.attach(listener);
    }

    /* Re-reads the content and tells listeners. */
    public void refresh() {
        element.changed(this);
    }

    /* The first service bound to this property with @Service or @Services, or added by a bundle's
       sapphire-extension.xml (ServiceExtensions), that is of the given class. */
    public synchronized <S extends org.eclipse.sapphire.services.Service> S service(Class<S> type) {
        if (services == null) {
            services = new ArrayList<>();
            List<Service> bound = new ArrayList<>();
            Service one = definition.getAnnotation(Service.class);
            Services many = definition.getAnnotation(Services.class);
            if (one != null) {
                bound.add(one);
            }
            if (many != null) {
                bound.addAll(List.of(many.value()));
            }
            List<Class<?>> classes = new ArrayList<>();
            for (Service s : bound) {
                classes.add(s.impl());
            }
            classes.addAll(ServiceExtensions.services(element.type().getModelElementClass(), name()));
            for (Class<?> c : classes) {
                try {
                    org.eclipse.sapphire.services.Service svc = (org.eclipse.sapphire.services.Service) c
                        .getDeclaredConstructor().newInstance();
                    svc.initContext(element(), this);
                    services.add(svc);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (org.eclipse.sapphire.services.Service s : services) {
            if (type.isInstance(s)) {
                return type.cast(s);
            }
        }
        return null;
    }

    /* @Enablement: ${ Name }, ${ !Name }, ${ Name == 'text' } or ${ Name != 'text' } over a sibling property. */
    public boolean enabled() {
        // Unlike Sapphire, which evaluates a full expression-language expression for @Enablement,
        // this stub reads only one sibling property name, optionally negated with ! or compared
        // with == or != to a single literal.
        Enablement e = definition.getAnnotation(Enablement.class);
        if (e == null) {
            return true;
        }
        String x = e.expr().trim();
        if (x.startsWith("${") && x.endsWith("}")) {
            x = x.substring(2, x.length() - 1).trim();
        }
        boolean not = x.startsWith("!");
        if (not) {
            x = x.substring(1).trim();
        }
        String literal = null;
        int op = x.indexOf("==") >= 0 ? x.indexOf("==") : x.indexOf("!=");
        if (op >= 0) {
            not ^= x.charAt(op) == '!';
            literal = x.substring(op + 2).trim().replaceAll("^['\"]|['\"]$", "");
            x = x.substring(0, op).trim();
        }
        Property p = element.property(x);
        Object v = p instanceof Value<?> val ? val.content() : p instanceof Transient<?> t ? t.content() : null;
        boolean result = literal != null ? literal.equals(v == null ? "null" : p instanceof Value<?> val ? val.text() : v.toString())
            : v instanceof Boolean b ? b : v != null;
        return result != not;
    }

    /* The validation result; a disabled property is always ok. */
    public Status validation() {
        return enabled() ? compute() : Status.createOkStatus();
    }

    abstract Status compute();

    abstract void copy(Property source);

    PropertyBinding binding() {
        if (binding == null) {
            binding = element.resource().binding(this);
        }
        return binding;
    }

    void dispose() {
        if (services != null) {
            for (org.eclipse.sapphire.services.Service s : services) {
                s.dispose();
            }
        }
    }

    static Status worst(Status a, Status b) {
        return b.severity().compareTo(a.severity()) > 0 ? b : a;
    }

    @Override
    public String toString() {
        return definition.toString();
    }
}
