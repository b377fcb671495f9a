/* Stands in for Sapphire's @AbsolutePath annotation: a path value that must be absolute. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AbsolutePath {
}
