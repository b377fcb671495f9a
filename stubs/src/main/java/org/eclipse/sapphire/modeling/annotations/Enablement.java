/* Stands in for Sapphire's @Enablement annotation: when a property is enabled; the form is ${ Name }, ${ !Name } or ${ Name == 'text' }. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Enablement {
    String expr();
}
