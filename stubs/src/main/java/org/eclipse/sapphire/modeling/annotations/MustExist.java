/* Stands in for Sapphire's @MustExist annotation: a path value whose file or folder must exist. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface MustExist {
}
