/* Stands in for Sapphire's PropertyBinding: how a resource stores one property. */
package org.eclipse.sapphire;

public abstract class PropertyBinding {
    private Property property;

    void init(Property property) {
        this.property = property;
    }

    public Property property() {
        return property;
    }
}
