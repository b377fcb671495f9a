/* Stands in for Sapphire's @ValidFileSystemResourceType annotation: whether a path value must be a file or a folder. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValidFileSystemResourceType {
    FileSystemResourceType value();
}
