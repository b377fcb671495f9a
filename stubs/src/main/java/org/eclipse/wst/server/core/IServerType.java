// Stands in for WTP's org.eclipse.wst.server.core.IServerType: a server type declared in plugin.xml.
package org.eclipse.wst.server.core;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IServerType
{
    String getId();
    String getName();
    String getDescription();
    IRuntimeType getRuntimeType();
    IServerWorkingCopy createServer( String id, IFile file, IRuntime runtime, IProgressMonitor monitor ) throws CoreException;
}
