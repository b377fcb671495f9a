/* Stands in for Sapphire's @Type: the class of a value property's content, or the element type of a list or element property. */
package org.eclipse.sapphire;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Type {
    Class<?> base();
}
