/* Stands in for Sapphire's @FileExtensions annotation: comma-separated extensions a file name must have. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FileExtensions {
    String expr();
}
