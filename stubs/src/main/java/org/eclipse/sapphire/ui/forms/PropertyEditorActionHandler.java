/* Stands in for Sapphire's PropertyEditorActionHandler: an action beside a property editor; enabled while the property is, re-checked on every change of the element. */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.Property;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.SapphireActionHandler;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;

public abstract class PropertyEditorActionHandler extends SapphireActionHandler {
    private Listener listener;

    @Override
    public void init(SapphireAction action, ActionHandlerDef def) {
        super.init(action, def);
        listener = new Listener() {
            @Override
            public void handle(Event event) {
                refreshEnablementState();
            }
        };
        getModelElement().attach(listener, "*");
        refreshEnablementState();
    }

    public Property property() {
        return ((PropertyEditorPart) getPart()).property();
    }

    @Override
    protected boolean computeEnablementState() {
        return property().enabled();
    }

    @Override
    public void dispose() {
        getModelElement().detach(listener, "*");
        super.dispose();
    }
}
