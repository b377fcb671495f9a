/* Stands in for Sapphire's ValueProperty: a text property read as the @Type base (Value). */
package org.eclipse.sapphire;

public final class ValueProperty extends PropertyDef {
    public ValueProperty(ElementType type, String name) {
        super(type, name, null);
    }

    @Override
    Property create(ElementImpl element) {
        return new Value<>(element, this);
    }
}
