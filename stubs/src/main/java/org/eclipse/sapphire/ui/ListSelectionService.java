/* Stands in for Sapphire's ListSelectionService: the selected items of a list editor; select() changes it. */
package org.eclipse.sapphire.ui;

import java.util.List;

import org.eclipse.sapphire.Element;
import org.eclipse.sapphire.Event;
import org.eclipse.sapphire.services.Service;

public final class ListSelectionService extends Service {
    private List<Element> selection = List.of();

    public List<Element> selection() {
        return selection;
    }

    public void select(Element element) {
        select(element == null ? List.of() : List.of(element));
    }

    public void select(List<Element> elements) {
        if (!elements.equals(selection)) {
            selection = List.copyOf(elements);
            broadcast(new ListSelectionChangedEvent());
        }
    }

    public static final class ListSelectionChangedEvent extends Event {
    }
}
