/* Stands in for Sapphire's ProgressMonitor: the monitor handed to model operations (none report progress here). */
package org.eclipse.sapphire.modeling;

public class ProgressMonitor {
}
