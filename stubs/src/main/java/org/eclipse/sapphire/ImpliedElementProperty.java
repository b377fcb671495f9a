/* Stands in for Sapphire's ImpliedElementProperty: a child element of the @Type base that always exists; its getter returns the element. */
package org.eclipse.sapphire;

public final class ImpliedElementProperty extends PropertyDef {
    public ImpliedElementProperty(ElementType type, String name) {
        super(type, name, null);
    }

    @Override
    Property create(ElementImpl element) {
        return new ElementHandle<>(element, this);
    }
}
