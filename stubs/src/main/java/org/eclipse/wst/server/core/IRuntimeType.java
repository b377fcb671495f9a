// Stands in for WTP's org.eclipse.wst.server.core.IRuntimeType: a runtime type declared in plugin.xml.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IRuntimeType
{
    String getId();
    String getName();
    IRuntimeWorkingCopy createRuntime( String id, IProgressMonitor monitor ) throws CoreException;
}
