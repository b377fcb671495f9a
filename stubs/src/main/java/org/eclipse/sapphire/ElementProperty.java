/* Stands in for Sapphire's ElementProperty: a child element of the @Type base that may be absent (ElementHandle). */
package org.eclipse.sapphire;

public final class ElementProperty extends PropertyDef {
    public ElementProperty(ElementType type, String name) {
        super(type, name, null);
    }

    /* Redeclares an inherited property; its annotations add to the base's. */
    public ElementProperty(ElementType type, ElementProperty base) {
        super(type, base.name(), base);
    }

    @Override
    Property create(ElementImpl element) {
        return new ElementHandle<>(element, this);
    }
}
