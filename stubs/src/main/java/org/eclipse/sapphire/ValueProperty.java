/* Stands in for Sapphire's ValueProperty: a text property read as the @Type base (Value). */
package org.eclipse.sapphire;

public final class ValueProperty extends PropertyDef {
    public ValueProperty(ElementType type, String name) {
        super(type, name, null);
    }

    /* Redeclares an inherited property; its annotations add to the base's. */
    public ValueProperty(ElementType type, ValueProperty base) {
        super(type, base.name(), base);
    }

    @Override
    Property create(ElementImpl element) {
        return new Value<>(element, this);
    }
}
