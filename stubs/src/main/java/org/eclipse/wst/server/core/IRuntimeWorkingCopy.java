// Stands in for WTP's org.eclipse.wst.server.core.IRuntimeWorkingCopy: an editable copy of a runtime.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IRuntimeWorkingCopy extends IRuntime
{
    IRuntime getOriginal();
    void setName( String name );
    void setLocation( IPath location );
    IRuntime save( boolean force, IProgressMonitor monitor ) throws CoreException;
}
