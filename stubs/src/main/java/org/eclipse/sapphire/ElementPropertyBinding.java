/* Stands in for Sapphire's ElementPropertyBinding: the resource of an element property's child (null when absent). */
package org.eclipse.sapphire;

public abstract class ElementPropertyBinding extends PropertyBinding {
    public abstract Resource read();

    public Resource create(ElementType type) {
        throw new UnsupportedOperationException();
    }

    public ElementType type(Resource resource) {
        return property().definition().getType();
    }
}
