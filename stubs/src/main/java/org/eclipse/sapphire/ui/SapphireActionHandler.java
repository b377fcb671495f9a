/* Stands in for Sapphire's SapphireActionHandler: the code behind an action's button. */
package org.eclipse.sapphire.ui;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ListenerContext;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;

public abstract class SapphireActionHandler {
    private final ListenerContext listeners = new ListenerContext();
    private SapphireAction action;
    private String id;
    private String label;
    private boolean enabled = true;

    public void init(SapphireAction action, ActionHandlerDef def) {
        this.action = action;
        this.id = action.getId();
        this.label = def.getLabel() != null ? def.getLabel() : action.getLabel();
    }

    public SapphireAction getAction() {
        return action;
    }

    public ISapphirePart getPart() {
        return action.getPart();
    }

    public Element getModelElement() {
        return getPart().getModelElement();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        listeners.broadcast(new Event());
    }

    public boolean isEnabled() {
        return enabled;
    }

    /* Changes the enablement; listeners (the button) are told. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Broadcasts a plain Event, just as setLabel does, whereas Sapphire's handler sends an
        // EnablementChangedEvent, so listeners here cannot tell an enablement change from a label
        // change.
        listeners.broadcast(new Event());
    }

    protected boolean computeEnablementState() {
        return true;
    }

    public void refreshEnablementState() {
        setEnabled(computeEnablementState());
    }

    public void attach(Listener listener) {
        listeners.attach(listener);
    }

    public final Object execute(Presentation context) {
        return run(context);
    }

    protected abstract Object run(Presentation context);

    public void dispose() {
    }
}
