/* Stands in for Sapphire's DefaultValueService: computes a value property's default text. */
package org.eclipse.sapphire.services;

public abstract class DefaultValueService extends Service {
    protected abstract DefaultValueServiceData compute();

    public DefaultValueServiceData data() {
        return compute();
    }
}
