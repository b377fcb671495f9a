/*
 * Stands in for the add and delete actions Sapphire's list property editors offer: with the action id
 * Sapphire.Add it inserts an item and selects it, with Sapphire.Delete it removes the selected items
 * (enabled while some are selected).
 */
package org.eclipse.sapphire.ui.forms;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.ElementList;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.Listener;
import org.eclipse.sapphire.ui.ListSelectionService;
import org.eclipse.sapphire.ui.Presentation;
import org.eclipse.sapphire.ui.SapphireAction;
import org.eclipse.sapphire.ui.def.ActionHandlerDef;

public final class ListPropertyActionHandler extends PropertyEditorActionHandler {
    @Override
    public void init(SapphireAction action, ActionHandlerDef def) {
        super.init(action, def);
        selection().attach(new Listener() {
            @Override
            public void handle(Event event) {
                refreshEnablementState();
            }
        });
    }

    private ListSelectionService selection() {
        return ((PropertyEditorPart) getPart()).service(ListSelectionService.class);
    }

    @Override
    protected boolean computeEnablementState() {
        return super.computeEnablementState() && (getId().equals("Sapphire.Add") || !selection().selection().isEmpty());
    }

    @Override
    protected Object run(Presentation context) {
        ElementList<?> list = (ElementList<?>) property();
        if (getId().equals("Sapphire.Add")) {
            selection().select(list.insert());
        } else {
            for (Element e : selection().selection()) {
                list.remove(e);
            }
            selection().select((Element) null);
        }
        return null;
    }
}
