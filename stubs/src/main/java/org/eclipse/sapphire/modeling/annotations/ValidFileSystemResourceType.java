/* Stands in for Sapphire's @ValidFileSystemResourceType annotation: the kind of resource (a folder) a path value must name. */
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ValidFileSystemResourceType {
    FileSystemResourceType value();
}
