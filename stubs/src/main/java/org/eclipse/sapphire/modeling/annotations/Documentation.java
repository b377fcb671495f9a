/* Stands in for Sapphire's @Documentation annotation: help text, shown as the editor's tooltip. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Documentation {
    String content();
}
