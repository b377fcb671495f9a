/* Stands in for Sapphire's FileSystemResourceType: the kinds @ValidFileSystemResourceType names. */
package org.eclipse.sapphire.modeling.annotations;

public enum FileSystemResourceType {
    FOLDER
}
