// Stands in for WTP's org.eclipse.wst.server.core.IServerWorkingCopy: an editable copy of a server.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IServerWorkingCopy extends IServer
{
    IServer getOriginal();
    void setName( String name );
    void setRuntime( IRuntime runtime );
    void setAttribute( String id, String value );
    void setAttribute( String id, int value );
    IServer saveAll( boolean force, IProgressMonitor monitor ) throws CoreException;
}
