/* Stands in for Sapphire's @LongString annotation: a value shown in a multi-line editor. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LongString {
}
