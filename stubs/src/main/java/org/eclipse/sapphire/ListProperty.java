/* Stands in for Sapphire's ListProperty: a list of child elements of the @Type base (ElementList). */
package org.eclipse.sapphire;

public final class ListProperty extends PropertyDef {
    public ListProperty(ElementType type, String name) {
        super(type, name, null);
    }

    @Override
    Property create(ElementImpl element) {
        return new ElementList<>(element, this);
    }
}
