/* Stands in for Sapphire's ValidationService: extra validation of a property. */
package org.eclipse.sapphire.services;

import org.eclipse.sapphire.modeling.Status;

public abstract class ValidationService extends Service {
    protected abstract Status compute();

    public Status validation() {
        return compute();
    }
}
