/* Stands in for Sapphire's ExecutableElement: an element whose execute is routed through @DelegateImplementation. */
package org.eclipse.sapphire;

import org.eclipse.sapphire.modeling.ProgressMonitor;
import org.eclipse.sapphire.modeling.Status;

public interface ExecutableElement extends Element {
    Status execute(ProgressMonitor monitor);
}
