/* Stands in for Sapphire's TransientProperty: an object held only in memory, never in the resource (Transient). */
package org.eclipse.sapphire;

public final class TransientProperty extends PropertyDef {
    public TransientProperty(ElementType type, String name) {
        super(type, name, null);
    }

    @Override
    Property create(ElementImpl element) {
        return new Transient<>(element, this);
    }
}
