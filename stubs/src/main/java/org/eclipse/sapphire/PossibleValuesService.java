/* Stands in for Sapphire's PossibleValuesService: the values a value property may take (a combo in forms; others are invalid). */
package org.eclipse.sapphire;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.sapphire.services.Service;

public abstract class PossibleValuesService extends Service {
    protected abstract void compute(Set<String> values);

    public Set<String> values() {
        Set<String> values = new LinkedHashSet<>();
        compute(values);
        return values;
    }
}
