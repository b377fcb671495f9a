/* Stands in for Sapphire's @DelegateImplementation annotation: routes a model method to a static method of the given class taking the element first. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DelegateImplementation {
    Class<?> value();
}
