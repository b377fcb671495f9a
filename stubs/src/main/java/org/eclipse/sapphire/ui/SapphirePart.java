/* Stands in for Sapphire's SapphirePart: the base of parts; it tells its listeners and its parent when its validation changes. */
package org.eclipse.sapphire.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;
import org.eclipse.sapphire.modeling.Status;
import org.eclipse.sapphire.services.Service;
import org.eclipse.sapphire.ui.def.FormComponentDef;

public abstract class SapphirePart implements ISapphirePart {
    private final ListenerContext listeners = new ListenerContext();
    protected final List<Service> services = new ArrayList<>();
    private SapphirePart parent;
    private Element element;
    private FormComponentDef definition;
    private Status validation = Status.createOkStatus();

    public void init(SapphirePart parent, Element element, FormComponentDef definition) {
        this.parent = parent;
        this.element = element;
        this.definition = definition;
    }

    @Override
    public Element getModelElement() {
        return element;
    }

    public FormComponentDef definition() {
        return definition;
    }

    @Override
    public <S extends Service> S service(Class<S> type) {
        // Scans only the services that subclasses add to the list, and gives null when none
        // matches, whereas Sapphire's part looks services up through its service context and the
        // registered service factories.
        for (Service s : services) {
            if (type.isInstance(s)) {
                return type.cast(s);
            }
        }
        return null;
    }

    public Status validation() {
        return validation;
    }

    protected Status computeValidation() {
        return Status.createOkStatus();
    }

    /* Recomputes the validation; a change is broadcast and passed up to the parent. */
    public void refreshValidation() {
        Status now = computeValidation();
        if (!now.equals(validation)) {
            validation = now;
            listeners.broadcast(new PartValidationEvent());
            if (parent != null) {
                parent.refreshValidation();
            }
        }
    }

    public void attach(Listener listener) {
        listeners.attach(listener);
    }

    public void dispose() {
        for (Service s : services) {
            s.dispose();
        }
    }
}
