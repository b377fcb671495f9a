/* Stands in for Sapphire's ListPropertyBinding: the resources of a list property's items. */
package org.eclipse.sapphire;

import java.util.List;

public abstract class ListPropertyBinding extends PropertyBinding {
    public abstract List<? extends Resource> read();

    public Resource insert(ElementType type, int position) {
        throw new UnsupportedOperationException();
    }

    public void remove(Resource resource) {
        throw new UnsupportedOperationException();
    }

    public ElementType type(Resource resource) {
        return property().definition().getType();
    }
}
